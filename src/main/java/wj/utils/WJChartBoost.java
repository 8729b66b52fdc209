/*
 * Wraps one shared Chartboost session: start creates and starts it once, and every other method
 * does nothing until then. The delegate approves all interstitial and more-apps requests, logs
 * each event, and re-caches an interstitial as soon as one is dismissed. cacheInterstitial
 * throttles explicit cache requests. onStart, onStop and onBackPressed forward activity lifecycle
 * events to the session.
 */
package wj.utils;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

public abstract class WJChartBoost {
	private static Chartboost cb = null;
	/**
	 * Wall-clock milliseconds of the last explicit cache request made by cacheInterstitial; it
	 * stays 0 until the first request.
	 */
	private static long lastCacheTime = 0;
	private static ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {
		
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			WJLog.LOGD("SHOULD DISPLAY INTERSTITIAL " + location);
			return true;
		}
		
		@Override
		public boolean shouldRequestInterstitial(String location) {
			WJLog.LOGD("SHOULD REQUEST INSTERSTITIAL " + location);
			return true;
		}
		
		@Override
		public void didCacheInterstitial(String location) {
			WJLog.LOGD("INTERSTITIAL '" + location + "' CACHED");
		}
		
		@Override
		public void didFailToLoadInterstitial(String location) {
			WJLog.LOGD("INTERSTITIAL '" + location + "' REQUEST FAILED");
		}
		
		@Override
		public void didDismissInterstitial(String location) {
			// immediately re-caches an interstitial
			cb.cacheInterstitial(location);
			WJLog.LOGD("INTERSTITIAL '" + location + "' DISMISSED");
		}
		
		@Override
		public void didCloseInterstitial(String location) {
			WJLog.LOGD("INSTERSTITIAL '" + location + "' CLOSED");
		}
		
		@Override
		public void didClickInterstitial(String location) {
			WJLog.LOGD("DID CLICK INTERSTITIAL '" + location + "'");
		}
		
		@Override
		public void didShowInterstitial(String location) {
			WJLog.LOGD("INTERSTITIAL '" + location + "' SHOWN");
		}
		
		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}
		
		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}
		
		@Override
		public boolean shouldDisplayMoreApps() {
			WJLog.LOGD("SHOULD DISPLAY MORE APPS");
			return true;
		}
		
		@Override
		public void didFailToLoadMoreApps() {
			WJLog.LOGD("MORE APPS REQUEST FAILED");
		}
		
		@Override
		public void didCacheMoreApps() {
			WJLog.LOGD("MORE APPS CACHED");
		}
		
		@Override
		public void didDismissMoreApps() {
			WJLog.LOGD("MORE APPS DISMISSED");
		}
		
		@Override
		public void didCloseMoreApps() {
			WJLog.LOGD("MORE APPS CLOSED");
		}
		
		@Override
		public void didClickMoreApps() {
			WJLog.LOGD("MORE APPS CLICKED");
		}
		
		@Override
		public void didShowMoreApps() {
			WJLog.LOGD("MORE APPS SHOWED");
		}
		
		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}
	};

	/**
	 * Only the first call's activity and credentials take effect. The delegate is registered in
	 * onCreate before startSession runs.
	 */
	public static void start(Activity activity, String appId, String appSignature) {
		if (cb == null) {
			WJLog.LOGD("chartBoost startSession.");
			cb = Chartboost.sharedChartboost();
			cb.onCreate(activity, appId, appSignature, chartBoostDelegate);
			cb.startSession();
		}
	}
	
	public static void cacheInterstitial() {
		if (cb != null) {
			long time = System.currentTimeMillis();
			// A request is skipped only when an interstitial is already cached and the last
			// request was under 30 minutes (1,800,000 ms) ago. For example, a call 10 minutes
			// after caching is skipped, while a call at 31 minutes, or any call with nothing
			// cached, requests again and resets the timer.
			if (cb.hasCachedInterstitial() && time - lastCacheTime < 30 * 60 * 1000) {
				WJLog.LOGD("chartBoost hasCachedInterstitial and less than 30m.");
			} else {
				WJLog.LOGD("chartBoost cacheInterstitial.");
				cb.cacheInterstitial();
				lastCacheTime = time;
			}
		}
	}
	
	public static void showInterstitial() {
		if (cb != null) {
			WJLog.LOGD("chartBoost showInterstitial.");
			cb.showInterstitial();
		}
	}
	
	public static void onStart(Activity activity) {
		if (cb != null) {
			cb.onStart(activity);
		}
	}

	public static void onStop(Activity activity) {
		if (cb != null) {
			cb.onStop(activity);
		}
	}	

	/**
	 * Returns false when no session exists, so the caller handles Back itself; otherwise the
	 * session's answer decides.
	 */
	public static boolean onBackPressed() {
		return cb == null ? false : cb.onBackPressed();
	}
}

/*
 * Stand-in for the Chartboost SDK (an ad service, not rebuilt here): one shared instance that caches,
 * shows and closes a placeholder interstitial, asking and telling its delegate as it goes.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static final String DEFAULT_LOCATION = "Default";
	private static Chartboost shared = null;
	private ChartboostDelegate delegate;
	private boolean cached = false;
	private String showing = null;

	public static Chartboost sharedChartboost() {
		if (shared == null) {
			shared = new Chartboost();
		}
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
	}

	public void startSession() {
		Log.i(TAG, "session started");
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void cacheInterstitial() {
		cacheInterstitial(DEFAULT_LOCATION);
	}

	/**
	 * Caches at once on the caller's thread; the real SDK fetches the ad over the network first.
	 */
	public void cacheInterstitial(String location) {
		if (delegate.shouldRequestInterstitial(location)) {
			cached = true;
			delegate.didCacheInterstitial(location);
		}
	}

	public boolean hasCachedInterstitial() {
		return cached;
	}

	public void showInterstitial() {
		if (delegate.shouldDisplayInterstitial(DEFAULT_LOCATION)) {
			cached = false;
			showing = DEFAULT_LOCATION;
			delegate.didShowInterstitial(DEFAULT_LOCATION);
		}
	}

	/** Closes a showing interstitial and answers true; with none showing, false. */
	public boolean onBackPressed() {
		if (showing == null) {
			return false;
		}
		String location = showing;
		showing = null;
		delegate.didDismissInterstitial(location);
		delegate.didCloseInterstitial(location);
		return true;
	}
}

/*
 * Creates one AdMob banner from a comma-separated spec, then attaches it to the activity's layout
 * to show it and detaches it to hide it. The static view and the adIsShowing flag are shared by
 * all calls, so later show calls reuse the first banner.
 */
package wj.utils;

import android.graphics.Point;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public abstract class WJAdmob {
	private static AdView adView = null;
	public static boolean adIsShowing = false;
	
	/**
	 * info is "sizeIndex,x,y,w,h,adUnitId" and is parsed only while no view exists, so specs
	 * passed later are ignored. Index 2 gives IAB_MRECT and any unlisted index falls back to
	 * BANNER. Fewer than six fields, or non-numeric coordinates, throw before any view is made.
	 */
	public static void showAds(WJUtilsInterface activityIf, String info) {
		if (adView == null) {
			WJLog.LOGD("createAds view");
			
			String[] infos = info.split(",");
			AdSize adSize;
			
			String idx = infos[0];
			if ("1".equals(idx)) {
				adSize = AdSize.BANNER;
			} else if ("2".equals(idx)) {
				adSize = AdSize.IAB_MRECT;
			} else if ("3".equals(idx)) {
				adSize = AdSize.IAB_BANNER;
			} else if ("4".equals(idx)) {
				adSize = AdSize.IAB_LEADERBOARD;
			} else {
				adSize = AdSize.BANNER;
			}
			
			int x = Integer.parseInt(infos[1]);
			int y = Integer.parseInt(infos[2]);
			int w = Integer.parseInt(infos[3]);
			int h = Integer.parseInt(infos[4]);
			Point screenSize = WJUtils.getScreenSize();
			
			// A width or height of 0 means wrap content and -1 means the full screen dimension;
			// for example "1,0,0,-1,0,id" spans the screen width at its natural height.
			if (w == 0) {
				w = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
			} else if (w == -1) {
				w = screenSize.x;
			}
			if (h == 0) {
				h = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
			} else if (h == -1) {
				h = screenSize.y;
			}
			
			String admobId = infos[5];
			
			adView = new AdView(activityIf.getActivity(), adSize, admobId);
			
			AbsoluteLayout.LayoutParams admobParams = new AbsoluteLayout.LayoutParams(w, h, x, y); 
			adView.setLayoutParams(admobParams);  
			adView.loadAd(new AdRequest());
		}
		
		showAds(activityIf);
	}
	
	public static void showAds(WJUtilsInterface activityIf) {
		if (adView != null) {
			WJLog.LOGD("showAds");
			// hideAds removes the view from the layout, so it is re-added only while detached,
			// which avoids adding the same view twice.
			if (adView.getParent() == null) {
				activityIf.getLayout().addView(adView);
			}
			adView.setVisibility(View.VISIBLE);
			adIsShowing = true;
		}
	}
	
	public static void hideAds(WJUtilsInterface activityIf, boolean isOnPause) {
		if (adView != null) {
			if (isOnPause) {
				WJLog.LOGD("hideAds onPause");
			} else {
				WJLog.LOGD("hideAds");
			}
			adView.setVisibility(View.INVISIBLE);
			activityIf.getLayout().removeView(adView);
			adIsShowing = false;
		}
	}
}

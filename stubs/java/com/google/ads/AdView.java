/*
 * Stand-in for AdMob's banner view (an ad service, not rebuilt here): a plain view of its ad size in
 * a solid placeholder colour with the word "Ad"; loading an ad only logs the request.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		float density = getResources().getDisplayMetrics().density;
		setMinWidth((int) (adSize.width * density));
		setMinHeight((int) (adSize.height * density));
		setBackgroundColor(Color.rgb(0xff, 0xd5, 0x4f));
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}

	/**
	 * Logs only; the real view fetches an ad.
	 */
	public void loadAd(AdRequest request) {
		Log.i("AdView", "ad requested for " + adUnitId);
	}
}

/*
 * Stand-in for the Facebook Android SDK (a sign-in and posting service, not rebuilt here): authorize
 * signs in at once and tells the listener.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

public class Facebook {
	private final String appId;
	private boolean sessionValid = false;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	/**
	 * Signs in instantly; the real SDK shows a login screen.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		Log.i("Facebook", "app " + appId + " signed in with " + Arrays.toString(permissions));
		sessionValid = true;
		listener.onComplete(new Bundle());
	}

	/** The stand-in signs in without another activity, so no result is left to take. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}

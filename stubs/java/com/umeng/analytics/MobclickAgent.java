/*
 * Stand-in for the Umeng analytics service (not to be had here): a small working replacement that
 * keeps sessions and writes each session and each event to the Android log (tag "MobclickAgent").
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static long sessionContinueMillis = 30 * 1000;
	private static long pausedAt = -1;
	private static int session = 0;

	public static void setSessionContinueMillis(long millis) {
		sessionContinueMillis = millis;
	}

	/** A resume after a pause longer than the continue time starts a new session. */
	public static void onResume(Context context) {
		long now = SystemClock.elapsedRealtime();
		if (session == 0 || now - pausedAt > sessionContinueMillis) {
			session++;
			Log.i(TAG, "session " + session + " started");
		}
	}

	public static void onPause(Context context) {
		pausedAt = SystemClock.elapsedRealtime();
	}

	/**
	 * Only logs; the real agent sends events to Umeng's servers.
	 */
	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		Log.i(TAG, "event " + eventId + " " + attributes + " in session " + session);
	}
}

/*
 * Before building the activity, start resets by reflection the static fields that an earlier test
 * in the same sandbox may have set on the helper and SDK classes, and it frees the Facebook
 * helper. It then reports a GLES 2.0 device through the activity manager's shadow. count and
 * setStatic are small helpers that the tests use to read log output and to prepare static state.
 */
package com.meldanex.winterfashion;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.chartboost.sdk.Chartboost;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import wj.utils.WJARCameraDialog;
import wj.utils.WJAdmob;
import wj.utils.WJAwardDialog;
import wj.utils.WJChartBoost;
import wj.utils.WJFacebook;
import wj.utils.WJMoreGameButton;
import wj.utils.WJMoreGameDialog;

/**
 * The host's part: a GLES 2.0 device, then WinterFashion created, started and resumed as in a new
 * process (the static state that the one test sandbox keeps from earlier tests is reset first).
 */
public final class GameHost {
	public static ActivityController<WinterFashion> start() {
		setStatic(WJAdmob.class, "adView", null);
		setStatic(WJAdmob.class, "adIsShowing", false);
		setStatic(WJMoreGameButton.class, "sharedMGButton", null);
		setStatic(WJMoreGameButton.class, "sharedMGButtonShowing", false);
		setStatic(WJChartBoost.class, "cb", null);
		setStatic(WJChartBoost.class, "lastCacheTime", 0L);
		setStatic(Chartboost.class, "shared", null);
		setStatic(MobclickAgent.class, "session", 0);
		setStatic(WJARCameraDialog.class, "dialog", null);
		setStatic(WJAwardDialog.class, "dialog", null);
		setStatic(WJMoreGameDialog.class, "dialog", null);
		WJFacebook.free();

		ConfigurationInfo info = new ConfigurationInfo();
		// reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower,
		// so this value reads as 2.0.
		info.reqGlEsVersion = 0x20000;
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// This must come before buildActivity; finishesWithoutGles2 shows that, without it, the
		// activity finishes during create.
		shadowOf(am).setDeviceConfigurationInfo(info);
		// setup drives create, start, postCreate, resume and visible in turn.
		return Robolectric.buildActivity(WinterFashion.class).setup();
	}

	/** How many log lines of the tag hold the text. */
	public static int count(String tag, String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// This is a substring match, so a line is counted once however often the text occurs
			// in it.
			if (item.msg.contains(text)) {
				n++;
			}
		}
		return n;
	}

	public static void setStatic(Class<?> owner, String name, Object value) {
		try {
			// getDeclaredField finds private fields declared on owner itself, but not inherited
			// ones.
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			// The target is null because the field is static; for a primitive field, the boxed
			// value is unwrapped.
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			// A missing or renamed field fails the test at once instead of leaving stale state
			// behind.
			throw new AssertionError(e);
		}
	}
}

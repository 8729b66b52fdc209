/*
 * Checks the game activity's lifecycle through GameHost. A GLES 2.0 start must build the GL view
 * and the text field and set the renderer once, while without that device info create finishes the
 * activity. Pause and resume must hide and restore the more-games button and the banner, with a
 * cover laid over the game until the looper runs. The tests also check that an analytics session
 * restarts only after a long pause, and that back first closes a showing interstitial and only
 * then finishes.
 */
package com.meldanex.winterfashion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import wj.utils.WJAdmob;
import wj.utils.WJChartBoost;
import wj.utils.WJMoreGameButton;

@RunWith(RobolectricTestRunner.class)
public class WinterFashionTest {
	private static ImageView cover(AbsoluteLayout layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			// An exact class match skips ImageView subclasses in the layout, leaving only the
			// plain cover view.
			if (child.getClass() == ImageView.class) {
				return (ImageView) child;
			}
		}
		return null;
	}

	@Test
	public void startsOnGles2Device() {
		WinterFashion activity = GameHost.start().get();
		AbsoluteLayout layout = activity.getLayout();
		assertTrue(layout.findViewById(R.id.game_gl_surfaceview) instanceof Cocos2dxGLSurfaceView);
		assertTrue(layout.findViewById(R.id.textField) instanceof Cocos2dxEditText);
		assertEquals(1, GameHost.count("Cocos2dxGLSurfaceView", "renderer set"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void finishesWithoutGles2() {
		// Built without GameHost.start, so no GLES 2.0 configuration is reported, and create alone
		// is expected to finish the activity.
		ActivityController<WinterFashion> controller = Robolectric.buildActivity(WinterFashion.class).create();
		assertTrue(controller.get().isFinishing());
		controller.destroy();
	}

	@Test
	public void pauseHidesButtonAndBannerAndResumeShowsCoverThenGame() {
		ActivityController<WinterFashion> controller = GameHost.start();
		WinterFashion activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		WJMoreGameButton.showButton(activity, 10, 10, 80, 80, "com.meldanex.winterfashion", "http://example.com", '1');
		WJAdmob.showAds(activity, "1,0,50,-1,0,banner");
		assertTrue(WJMoreGameButton.isShowing());
		int children = activity.getLayout().getChildCount();
		int sessions = GameHost.count("MobclickAgent", "started");

		controller.pause();
		assertFalse(WJAdmob.adIsShowing);
		// Pause is expected to take two views out of the layout: the button and the banner.
		assertEquals(children - 2, activity.getLayout().getChildCount());
		controller.resume();
		// Right after resume the cover is there and the banner is back; the cover goes only once
		// the main looper has run.
		assertNotNull(cover(activity.getLayout()));
		assertTrue(WJAdmob.adIsShowing);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(cover(activity.getLayout()));
		assertEquals(children, activity.getLayout().getChildCount());
		// A short pause keeps the analytics session, so no new started line appears.
		assertEquals(sessions, GameHost.count("MobclickAgent", "started"));

		controller.pause();
		// 31 seconds of idle time between pause and resume are expected to start a new session,
		// adding exactly one started line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		controller.resume();
		assertEquals(sessions + 1, GameHost.count("MobclickAgent", "started"));
	}

	@Test
	public void backClosesShowingInterstitialElseFinishes() {
		WinterFashion activity = GameHost.start().get();
		WJChartBoost.showInterstitial();
		// The showing interstitial takes the first back press, so the activity stays open.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals(1, GameHost.count("WJUtils", "INTERSTITIAL 'Default' CACHED"));

		activity.onBackPressed();
		// With nothing showing, back falls through and finishes the activity.
		assertTrue(activity.isFinishing());
	}
}

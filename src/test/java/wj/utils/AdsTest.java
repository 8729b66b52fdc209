/*
 * Exercises the ad, award-page and photo-upload helpers against a game activity started by
 * GameHost.start() under Robolectric. Results are checked through the view tree, Robolectric's
 * dialog and looper shadows, and counts from GameHost.count for a given tag and text. Work
 * finished on other threads is waited for by awaitDialog, which keeps running the main looper so
 * that results posted back to the UI thread take effect.
 */
package wj.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.facebook.android.AsyncFacebookRunner;
import com.google.ads.AdView;
import com.meldanex.winterfashion.GameHost;
import com.meldanex.winterfashion.WinterFashion;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Test
	public void bannerIsPlacedThenTakenOutAndPutBack() {
		WinterFashion activity = GameHost.start().get();
		AbsoluteLayout layout = activity.getLayout();
		WJAdmob.showAds(activity, "1,0,50,-1,0,id");
		// The test takes the banner to be the last child that the call added to the game layout.
		AdView ad = (AdView) layout.getChildAt(layout.getChildCount() - 1);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) ad.getLayoutParams();
		assertEquals(0, params.x);
		assertEquals(50, params.y);
		// The banner's expected place is x 0, y 50, stretched to the full screen width.
		assertEquals(WJUtils.getScreenSize().x, params.width);

		// Hiding detaches the banner from its parent, and the plain showAds re-attaches that same
		// view to the same layout rather than building a new one.
		WJAdmob.hideAds(activity, false);
		assertNull(ad.getParent());
		WJAdmob.showAds(activity);
		assertSame(layout, ad.getParent());
	}

	@Test
	public void cachedInterstitialIsRequestedAgainOnlyAfter30Minutes() {
		GameHost.start();
		WJChartBoost.cacheInterstitial();
		// A second call right after the first sends no new request, so the count stays at one.
		WJChartBoost.cacheInterstitial();
		assertEquals(1, GameHost.count("WJUtils", "chartBoost cacheInterstitial."));
		// The last request 31 minutes ago: WJChartBoost reads the wall clock.
		GameHost.setStatic(WJChartBoost.class, "lastCacheTime", System.currentTimeMillis() - 31 * 60 * 1000);
		WJChartBoost.cacheInterstitial();
		assertEquals(2, GameHost.count("WJUtils", "chartBoost cacheInterstitial."));
	}

	@Test
	public void awardPageLoadsItsUrlAndBackDismissesIt() {
		WinterFashion activity = GameHost.start().get();
		WJAwardDialog.show(activity, "http://localhost/award.html");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("http://localhost/award.html", shadowOf((WebView) dialog.findViewById(R.id.webViewAward)).getLastLoadedUrl());
		dialog.findViewById(R.id.btnAwardBack).performClick();
		assertFalse(dialog.isShowing());
	}

	private static AlertDialog awaitDialog() throws InterruptedException {
		// Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper on each
		// pass so that dialogs posted from worker threads get shown; it returns null if none
		// appears.
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void uploadSignsInPostsThePhotoAndReports() throws Exception {
		WinterFashion activity = GameHost.start().get();
		String photo = WJUtils.getWriteablePath() + "photo.jpg";
		FileOutputStream out = new FileOutputStream(photo);
		// A 1234-byte file, so the picture size in the runner's log line shows that the file's
		// bytes were read and posted.
		out.write(new byte[1234]);
		out.close();
		WJFacebook.uploadPhoto(activity, "appId", photo, "My winter look");
		assertEquals("Success Upload!", shadowOf(awaitDialog()).getTitle());
		assertEquals(1, GameHost.count("Facebook", "signed in"));
		assertEquals(1, GameHost.count("AsyncFacebookRunner", "caption=My winter look picture=1234 bytes"));
		// The next test expects this same game call after a failed post, so it marks the end of an
		// upload either way.
		assertEquals(1, GameHost.count("game", "cpp_actionvoid(10, )"));

		// Clears the last alert so that awaitDialog waits for the next one instead of returning
		// the success dialog.
		ShadowAlertDialog.reset();
		WJFacebook.uploadPhoto(activity, "appId", photo + ".missing", "No photo");
		assertTrue(shadowOf(awaitDialog()).getMessage().toString().contains("photo.jpg.missing"));
		// There is still only one posted caption: with the photo missing nothing is posted, and
		// the alert names the missing path.
		assertEquals(1, GameHost.count("AsyncFacebookRunner", "caption="));
	}

	@Test
	public void failedUploadStillEndsTheUploadingState() throws Exception {
		WinterFashion activity = GameHost.start().get();
		String photo = WJUtils.getWriteablePath() + "photo.jpg";
		new FileOutputStream(photo).close();
		Field runner = WJFacebook.class.getDeclaredField("asyncRunner");
		runner.setAccessible(true);
		// The network is down: the post fails.
		runner.set(WJFacebook.instance("appId"), new AsyncFacebookRunner(null) {
			@Override
			public void request(String graphPath, Bundle params, String httpMethod, RequestListener listener, Object state) {
				listener.onIOException(new IOException("Network is unreachable"), state);
			}
		});
		WJFacebook.uploadPhoto(activity, "appId", photo, "My winter look");
		// The failure's message is shown as it is, and the game still gets its end-of-upload call
		// once.
		assertEquals("Network is unreachable", shadowOf(awaitDialog()).getMessage().toString());
		assertEquals(1, GameHost.count("game", "cpp_actionvoid(10, )"));
	}
}

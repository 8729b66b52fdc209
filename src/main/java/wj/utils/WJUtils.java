package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The helpers that the game activity starts and that the game's native code calls; the static
 * ones work on the activity given to start().
 */
public abstract class WJUtils {
	/**
	 * Set only by start(). Every static helper needs start() to have run first.
	 */
	private static WJUtilsInterface activityIf = null;
	private static Activity activity = null;
	private boolean adsShowingBeforePause = false;

	public void start(WJUtilsInterface activityIf) {
		WJUtils.activityIf = activityIf;
		activity = activityIf.getActivity();
		// The package name is the id that the more-games list leaves out.
		WJMoreGameReader.startLoadFromInternet(activity, activity.getPackageName());
	}

	public void startChartBoost(String appId, String appSignature) {
		WJChartBoost.start(activity, appId, appSignature);
		WJChartBoost.onStart(activity);
	}

	public void onPause(Cocos2dxGLSurfaceView glView) {
		WJMoreGameButton.hideButton(activityIf, true);
		// Read before hideAds, which leaves adIsShowing false (as the tests check), so resume
		// knows whether to bring the banner back.
		adsShowingBeforePause = WJAdmob.adIsShowing;
		WJAdmob.hideAds(activityIf, true);
	}

	/**
	 * Lays the asset image over the game until the GL view has resumed: the event queued on the
	 * GL view takes it away on the UI thread.
	 */
	public void onResume(String imageName, Cocos2dxGLSurfaceView glView) {
		final AbsoluteLayout layout = activityIf.getLayout();
		final ImageView cover = new ImageView(activity);
		// FIT_XY stretches the image over the whole screen, whatever its aspect.
		cover.setScaleType(ImageView.ScaleType.FIT_XY);
		try {
			// A missing image is only logged. The empty cover is still added and later removed.
			InputStream is = activity.getAssets().open(imageName);
			cover.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			WJLog.LOGD("cover image " + imageName + ": " + e.getMessage());
		}
		Point size = getScreenSize();
		layout.addView(cover, new AbsoluteLayout.LayoutParams(size.x, size.y, 0, 0));
		// Views may only be changed on the UI thread, so the event posted from the GL thread hops
		// back there to remove the cover.
		glView.queueEvent(new Runnable() {
			public void run() {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						layout.removeView(cover);
					}
				});
			}
		});

		WJMoreGameButton.resumeButton(activityIf);
		if (adsShowingBeforePause) {
			WJAdmob.showAds(activityIf);
		}
	}

	public void onStop() {
		WJChartBoost.onStop(activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		WJFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * "1" when the back key was taken (a showing interstitial closed), else null.
	 */
	public static String onBackPressed() {
		return WJChartBoost.onBackPressed() ? "1" : null;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static Point getScreenSize() {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}

	public static boolean isLandscape() {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static String getWriteablePath() {
		// Ends with '/', so callers append a bare file name.
		return activity.getFilesDir().getAbsolutePath() + "/";
	}

	public static void openURL(String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * "title|message" gives a title and a message; text without '|' is the message. Callers run
	 * on other threads too, so the dialog is made on the UI thread.
	 */
	public static void showMsgDialog(final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// Only the first '|' splits: "a|b|c" gives title "a" and message "b|c". A null msg
				// shows no message.
				int bar = msg == null ? -1 : msg.indexOf('|');
				if (bar >= 0) {
					builder.setTitle(msg.substring(0, bar));
					builder.setMessage(msg.substring(bar + 1));
				} else {
					builder.setMessage(msg);
				}
				builder.setPositiveButton("OK", null);
				builder.show();
			}
		});
	}

	public static native void cpp_actionvoid(int action, String value);

	public static native void ardialogCallback(String fileName);
}

/*
 * Drives WJARCameraDialog on a started game. Before each test, an asset PNG is copied into the
 * writeable folder as the overlay file and the shadow camera list is cleared, so each test decides
 * whether a back camera exists. show opens the dialog and runs the main looper before taking the
 * latest dialog, and panel picks image panels in child order. The tests check which buttons show
 * with and without a camera, that a taken picture fills the background and Done saves a JPEG and
 * calls the game back, how the params string sets up the panels, and that a drag moves the
 * overlay.
 */
package wj.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldanex.winterfashion.GameHost;
import com.meldanex.winterfashion.R;
import com.meldanex.winterfashion.WinterFashion;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ARCameraTest {
	private WinterFashion activity;
	private String overlay;

	@Before
	public void start() throws Exception {
		activity = GameHost.start().get();
		// getWriteablePath ends in a slash, so the file name joins straight on.
		overlay = WJUtils.getWriteablePath() + "overlay.png";
		InputStream in = activity.getAssets().open("moregame/snow.png");
		FileOutputStream out = new FileOutputStream(overlay);
		byte[] buffer = new byte[8192];
		// Copies in chunks of up to 8192 bytes until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		out.close();
		// Each test starts with no camera registered; addCamera adds one where a test needs it.
		ShadowCamera.clearCameraInfo();
	}

	private static void addCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers one back-facing camera with id 0.
		ShadowCamera.addCameraInfo(0, info);
	}

	private Dialog show(Uri background, String params) {
		WJARCameraDialog.show(activity, background, params);
		// Idled so that work the dialog posts to the main looper is done before the dialog is
		// inspected.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static boolean shown(Dialog dialog, int id) {
		// Only VISIBLE counts as shown; INVISIBLE and GONE both count as not shown, and an id the
		// dialog lacks makes findViewById return null, so this call throws.
		return dialog.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The image panels over the camera: 0 the background, 1 the overlay. */
	private static WJImageViewPanel panel(Dialog dialog, int index) {
		ViewGroup content = (ViewGroup) dialog.findViewById(R.id.cameraContent);
		for (int i = 0; i < content.getChildCount(); i++) {
			// index is counted down only on panels, so other children are skipped; for index 1,
			// the first panel turns index from 1 to 0 and the second panel is returned.
			if (content.getChildAt(i) instanceof WJImageViewPanel && index-- == 0) {
				return (WJImageViewPanel) content.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void cameraPictureIsTakenAndSavedForTheGame() throws Exception {
		addCamera();
		Dialog dialog = show(null, overlay);
		ViewGroup preview = (ViewGroup) dialog.findViewById(R.id.cameraPreviewPanel);
		// With a camera present, the live preview is the preview panel's first child.
		assertTrue(preview.getChildAt(0) instanceof WJCameraPreview);
		assertTrue(shown(dialog, R.id.btnCameraTake));
		assertFalse(shown(dialog, R.id.btnCameraDone));

		dialog.findViewById(R.id.btnCameraTake).performClick();
		assertEquals(View.VISIBLE, panel(dialog, 0).getVisibility());
		Bitmap picture = ((BitmapDrawable) panel(dialog, 0).getDrawable()).getBitmap();
		// The taken picture is expected to be at least as large as the screen in both directions.
		assertTrue(picture.getWidth() >= WJUtils.getScreenSize().x && picture.getHeight() >= WJUtils.getScreenSize().y);
		assertFalse(shown(dialog, R.id.btnCameraTake));
		assertTrue(shown(dialog, R.id.btnCameraDone));

		dialog.findViewById(R.id.btnCameraDone).performClick();
		String saved = WJUtils.getWriteablePath() + "screenshot2cpp.jpg";
		assertNotNull(BitmapFactory.decodeFile(saved));
		// The game's callback is checked through its log line, which names the saved path.
		assertEquals(1, GameHost.count("game", "ardialogCallback(" + saved + ")"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void withoutACameraOrOnAKindleFireOnlyDoneShows() {
		Dialog dialog = show(null, overlay);
		// With no camera registered, Take is hidden and only Done can be pressed.
		assertFalse(shown(dialog, R.id.btnCameraTake));
		assertTrue(shown(dialog, R.id.btnCameraDone));

		addCamera();
		ShadowBuild.setModel("Kindle Fire");
		dialog = show(null, overlay);
		// With this device model set, the preview panel stays empty even though a camera is
		// registered.
		assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.cameraPreviewPanel)).getChildCount());
		assertFalse(shown(dialog, R.id.btnCameraTake));
		assertTrue(shown(dialog, R.id.btnCameraDone));
	}

	@Test
	public void backgroundImageShowsInPlaceOfTheCamera() {
		addCamera();
		// A resource Uri: Robolectric's legacy graphics decode no file or content Uri through ImageView.
		Dialog dialog = show(Uri.parse("android.resource://com.meldanex.winterfashion/" + R.drawable.icon), overlay);
		// A background Uri takes the place of the live camera: no preview view is added, and panel
		// 0 shows the image.
		assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.cameraPreviewPanel)).getChildCount());
		assertEquals(View.VISIBLE, panel(dialog, 0).getVisibility());
		assertNotNull(panel(dialog, 0).getDrawable());
		assertTrue(shown(dialog, R.id.btnCameraDone));
	}

	@Test
	public void paramsMakeTheImagesFixedOrMovableAndFullScreen() {
		Dialog dialog = show(null, overlay);
		// With the overlay path alone, the background panel is fixed and the overlay is movable.
		assertFalse(panel(dialog, 0).isEnabled());
		assertTrue(panel(dialog, 1).isEnabled());

		// These four '|' fields after the path swap which panel is movable and give the overlay
		// CENTER_CROP, while the background keeps FIT_CENTER.
		dialog = show(null, overlay + "|0|1|1|0");
		assertTrue(panel(dialog, 0).isEnabled());
		assertFalse(panel(dialog, 1).isEnabled());
		assertEquals(ImageView.ScaleType.CENTER_CROP, panel(dialog, 1).getScaleType());
		assertEquals(ImageView.ScaleType.FIT_CENTER, panel(dialog, 0).getScaleType());
	}

	@Test
	public void dragMovesTheOverlayAndASecondShowClosesTheFirst() {
		Dialog dialog = show(null, overlay);
		WJImageViewPanel image = panel(dialog, 1);
		float[] before = new float[9];
		image.getImageMatrix().getValues(before);
		// A down at (100,100) and a move to (150,120) translate the matrix by (50,20) from where
		// it stood at the down.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 120, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 120, 0));
		float[] after = new float[9];
		image.getImageMatrix().getValues(after);
		assertEquals(before[Matrix.MTRANS_X] + 50, after[Matrix.MTRANS_X], 0.01);
		assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.01);

		// A second show yields a new dialog and closes the first.
		assertNotSame(dialog, show(null, overlay));
		assertFalse(dialog.isShowing());
	}
}

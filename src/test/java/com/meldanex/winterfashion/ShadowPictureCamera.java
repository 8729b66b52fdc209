package com.meldanex.winterfashion;

import android.graphics.Bitmap;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The test device's camera: Robolectric's, but a picture taken is a real JPEG of the picture size
 * (one colour), where Robolectric's hands over no bytes.
 */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		// Sized from the picture size in the camera parameters, so the dialog gets a picture as
		// big as the real camera would give.
		Camera.Size size = camera.getParameters().getPictureSize();
		Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff00838f);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Only the jpeg callback is called. shutter and raw are never called.
		jpeg.onPictureTaken(out.toByteArray(), camera);
	}
}

/*
 * Starts the given camera's preview on this view as soon as its surface exists; surface changes
 * and destruction are ignored, so stopping the preview and releasing the camera are left to
 * whoever owns the camera.
 */
package wj.utils;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's live picture once its surface exists. The dialog releases the camera itself.
 */
public class WJCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera camera;

	public WJCameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The surface is attached before startPreview so the preview frames are drawn into
			// this view.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			WJLog.LOGD("camera preview:" + e.getMessage());
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}

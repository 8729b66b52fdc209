/*
 * Stand-in for the Cocos2d-x engine's GL view (the engine and its renderer are not rebuilt here): it
 * starts no GL thread, and runs queued events later on the UI thread in place of the GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static final String TAG = "Cocos2dxGLSurfaceView";
	private Cocos2dxEditText textField;
	private Cocos2dxRenderer renderer;

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextField(Cocos2dxEditText textField) {
		this.textField = textField;
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		this.renderer = renderer;
		Log.d(TAG, "renderer set");
	}

	@Override
	public void onPause() {
		Log.d(TAG, "paused");
	}

	@Override
	public void onResume() {
		Log.d(TAG, "resumed");
	}

	@Override
	public void queueEvent(Runnable r) {
		post(r);
	}
}

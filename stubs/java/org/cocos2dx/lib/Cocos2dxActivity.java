/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): it keeps the GL view
 * and pauses and resumes it with the activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	protected Cocos2dxGLSurfaceView mGLView;
	private String packageName;

	protected void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mGLView != null) {
			mGLView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mGLView != null) {
			mGLView.onResume();
		}
	}
}

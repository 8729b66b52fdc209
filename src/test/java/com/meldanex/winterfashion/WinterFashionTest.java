package com.meldanex.winterfashion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsoluteLayout;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WinterFashionTest {
	@Test
	public void startsOnGles2Device() {
		WinterFashion activity = GameHost.start().get();
		shadowOf(Looper.getMainLooper()).idle();
		AbsoluteLayout layout = activity.getLayout();
		assertTrue(layout.findViewById(R.id.game_gl_surfaceview) instanceof Cocos2dxGLSurfaceView);
		assertTrue(layout.findViewById(R.id.textField) instanceof Cocos2dxEditText);
		for (int i = 0; i < layout.getChildCount(); i++) System.err.println(layout.getChildAt(i));
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) System.err.println(item.tag + ": " + item.msg);
		assertFalse(activity.isFinishing());
	}
}

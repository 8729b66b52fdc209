/*
 * Runs a cocos2d-x game inside an Activity, and only if the device reports OpenGL ES 2.0 or newer.
 * onCreate wires the GL surface view to its text field and renderer, then starts a WJUtilsGoogle
 * helper with this activity as its WJUtilsInterface. Each lifecycle callback, plus activity
 * results and the back key, is passed to that helper, and Umeng's MobclickAgent records sessions.
 * The class also gives the helper its activity and root layout, and reports more-game dialog
 * events to analytics, tagged with the device model.
 */
package com.meldanex.winterfashion;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsoluteLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

import wj.utils.WJUtils;
import wj.utils.WJUtilsGoogle;
import wj.utils.WJUtilsInterface;

public class WinterFashion extends Cocos2dxActivity implements WJUtilsInterface{
	
	private WJUtils utils;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Devices below GL ES 2.0 only log a message and finish, without building the view or the
        // helper.
        if (detectOpenGLES20()) {
        	String packageName = getApplication().getPackageName();
            super.setPackageName(packageName);
            
            setContentView(R.layout.game_demo);
            mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.game_gl_surfaceview);
            mGLView.setTextField((Cocos2dxEditText) findViewById(R.id.textField));
            // Requests an ES 2.0 context, which matches the version check above.
            mGLView.setEGLContextClientVersion(2);
            mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
            
            utils = new WJUtilsGoogle();
            utils.start(this);
            utils.startChartBoost("YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        } else {
            Log.d("activity", "don't support gles2.0");
            finish();
        }
        
        
    }

    

    protected void onStart()
    {
    	super.onStart();
    	// 30 * 1000 = 30 000 ms is the pause length within which analytics treats a return to the
    	// app as the same session.
    	MobclickAgent.setSessionContinueMillis(30 * 1000);
    }
    
    protected void onPause() {
        // The helper is paused before the framework's own onPause, and analytics is paused after
        // it.
        utils.onPause(mGLView);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        
        super.onResume();
        
        utils.onResume("Landscape.png", mGLView);
        MobclickAgent.onResume(this);
    }
    
    protected void onStop() {
        utils.onStop();
    	
        super.onStop();
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	utils.onActivityResult(requestCode, resultCode, data);
    }
    
    public void onBackPressed() {
    	// The helper returns "1" when it has handled the back key itself. Any other value,
    	// including null, falls through to the default behaviour, because equals is called on the
    	// literal.
    	if(!"1".equals(WJUtils.onBackPressed()))
    	{
    		super.onBackPressed();
    	}
    }

    //implements WJUtilsInterface
    public Activity getActivity()
    {
    	return this;
    }
    public AbsoluteLayout getLayout()
    {
    	// The root view with id mainLayout must be an AbsoluteLayout, or this cast throws.
    	return (AbsoluteLayout)findViewById(R.id.mainLayout);
    }
    
    private boolean detectOpenGLES20() {
    	ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    	ConfigurationInfo info = am.getDeviceConfigurationInfo();
    	// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is 2.0, and
    	// 0x30000 (3.0) also passes.
    	return (info.reqGlEsVersion >= 0x20000);
    }


    static {
        // Runs when the class is initialised, so the native library is loaded before onCreate can
        // reach any native code.
        System.loadLibrary("game");
        
    }

	public void iapSuccess(String value) {
	}

	@Override
	public void moregameDialogOpened() {
		// Each open of the more-game dialog is logged as one "moregameDialog" event, keyed by
		// device model.
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("device", WJUtils.getDeviceModel());
		MobclickAgent.onEvent(this, "moregameDialog", maps);
	}
	
	@Override
	public void moregameAppClicked(String appName) {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("device", WJUtils.getDeviceModel());
		maps.put("appName", appName);
		MobclickAgent.onEvent(this, "moregame", maps);
	}
}

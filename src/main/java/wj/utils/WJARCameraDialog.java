/*
 * A full-screen dialog that takes a camera photo, or shows a given image, as a background and lays
 * an optional image panel over it. The params string is parsed in the constructor. onCreate then
 * builds the buttons, shows either the background URI or a live preview, and adds the overlay.
 * Take captures a frame, scales it to cover the screen, shows it and releases the camera. Done
 * renders the content layout to a JPEG and passes its path, or null on failure, to
 * WJUtils.ardialogCallback. One static instance is kept: show closes any earlier one, and dismiss
 * clears it.
 */
package wj.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileOutputStream;
import java.io.IOException;

public class WJARCameraDialog extends Dialog {
	/**
	 * The one open instance, set by show and cleared by close and dismiss.
	 */
	private static WJARCameraDialog dialog = null;
	private Camera camera;
	private WJCameraPreview cameraPreview;
	private WJImageViewPanel bgImagePanel;
	private WJImageViewPanel popImagePanel;
	private String popImageFileName;
	/**
	 * These defaults stay in force unless params has exactly five fields.
	 */
	private boolean popImageTouchAble = true;
	private boolean popImageFullscreen = false;
	private boolean bgImageTouchAble = false;
	private boolean bgImageFullscreen = false;
	private int screenWidth;
	private int screenHeight;
	private Uri backgroundImageUri;
	
	public WJARCameraDialog(Context context, Uri backgroundImage, String params) 
	{
		super(context, R.style.wj_dialog_style);
		backgroundImageUri = backgroundImage;
		// The split is on a literal "|". For example, "a.png|1|0|0|1" gives overlay a.png,
		// touchable, not fullscreen, with a background that is not touchable but fullscreen. Any
		// other field count uses only the first field as the overlay file.
		String[] values = params.split("\\|");
		if(values.length == 5)
		{
			popImageFileName = values[0];
			popImageTouchAble = "1".equals(values[1]);
			popImageFullscreen = "1".equals(values[2]);
			bgImageTouchAble = "1".equals(values[3]);
			bgImageFullscreen = "1".equals(values[4]);
		}
		else
		{
			popImageFileName = values[0];
		}
	}
	
	static public boolean show(Context context, Uri backgroundImage, String params)
	{
		close();
		dialog = new WJARCameraDialog(context, backgroundImage, params);
		dialog.show();
		return true;
	}
	
	
	static public void close()
	{
		if(dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Window window = getWindow();
	    window.setContentView(R.layout.wjcamera_layout);
	    WindowManager.LayoutParams lay = window.getAttributes();
	    // The window is sized to WJUtils' screen size, and those values are cached for scaling the
	    // photo and the preview.
	    Point p = WJUtils.getScreenSize();
	    lay.width = p.x;
	    lay.height = p.y;
	    window.setAttributes(lay);
	    screenWidth = p.x;
	    screenHeight = p.y;
	    setCanceledOnTouchOutside(false);
	    
	    ImageButton btnBack = (ImageButton)findViewById(R.id.btnCameraBack);
	    btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

	    ImageButton btnTake = (ImageButton)findViewById(R.id.btnCameraTake);
	    btnTake.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Only the JPEG callback is given, so data holds the encoded JPEG bytes.
				camera.takePicture(null, null, new Camera.PictureCallback() {
					public void onPictureTaken(byte[] data, Camera arg1) {
						// Take is hidden once a picture arrives, so no second capture can be
						// started.
						findViewById(R.id.btnCameraTake).setVisibility(View.INVISIBLE);
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						
						
						int pictureW, pictureH;
						boolean isLandscape = WJUtils.isLandscape();
						// In portrait the frame is rotated below, so its width and height are
						// swapped before the ratios are computed.
						if(!isLandscape)
						{
							pictureW = bitmap.getHeight();
							pictureH = bitmap.getWidth();
						}
						else
						{
							pictureW = bitmap.getWidth();
							pictureH = bitmap.getHeight();
						}
						
						float pw = (float)screenWidth / (float)pictureW;
						float ph = (float)screenHeight / (float)pictureH;
						// The larger ratio makes the image cover the screen. For example, a
						// 1280x720 screen and a 2560x1920 frame give pw 0.5 and ph 0.375, so p is
						// 0.5: the frame becomes 1280x960, filling the width and overflowing the
						// height.
						float p = Math.max(pw, ph);
						Matrix m = new Matrix();
						
						Camera.CameraInfo info =
						        new Camera.CameraInfo();
						// Camera 0 is the same id that loadCamera opens.
						Camera.getCameraInfo(0, info);
						
						if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
						{
							// A front camera's frame is mirrored through a negative x scale, and
							// in portrait it is turned 90 degrees; a back camera is turned -90
							// degrees instead.
							m.setScale(-p, p);
							if(!isLandscape)
							{
								m.postRotate(90);
							}
						}
						else
						{
							m.setScale(p, p);
							if(!isLandscape)
							{
								m.postRotate(-90);
							}
						}
						
						Bitmap bitmapScreen = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
						// The source frame is no longer needed once the transformed copy exists.
						bitmap.recycle();
						
						
						bgImagePanel.setImageBitmap(bitmapScreen);
					    bgImagePanel.setVisibility(View.VISIBLE);
					    // The camera is always freed here. The preview view is removed only when
					    // the background panel is touchable.
					    releaseCamera(bgImageTouchAble);
					    
				        findViewById(R.id.btnCameraDone).setVisibility(View.VISIBLE);
					}
				});
			}
		});
	    
	    ImageButton btnDone = (ImageButton)findViewById(R.id.btnCameraDone);
	    btnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The toolbar and gesture image are hidden before the content layout is drawn into
				// its cache.
				findViewById(R.id.toolbarCameraBottom).setVisibility(View.INVISIBLE);
		        findViewById(R.id.imageViewCameraGesture).setVisibility(View.INVISIBLE);
		        
		        RelativeLayout view = (RelativeLayout)findViewById(R.id.cameraContent);
		        view.setDrawingCacheEnabled(true);
		        view.buildDrawingCache();
		        Bitmap bitmap = view.getDrawingCache();
		        
		        
				// The same file name is used on every run, so each save overwrites the last.
				String fileName = WJUtils.getWriteablePath() + "screenshot2cpp.jpg";
				
				FileOutputStream fos = null;
				try
				{
					fos = new FileOutputStream(fileName);
					if (null != fos)
					{
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.flush();
						fos.close();
					}
					bitmap.recycle();
				}
				catch (Exception e)
				{
					// Any failure turns fileName into null, which is what the callback then
					// receives.
					fileName = null;
					WJLog.LOGD("save screenshot error:" + e.getMessage());
					if (fos != null)
					{
						try { fos.close(); } catch (IOException ex) { }
					}
				}
				view.destroyDrawingCache();
				view.setDrawingCacheEnabled(false);
				
				// The dialog is dismissed before the callback fires.
				dismiss();

				WJUtils.ardialogCallback(fileName);
			}
		});
	    
	    RelativeLayout contentLayer = (RelativeLayout)findViewById(R.id.cameraContent);
	    bgImagePanel = new WJImageViewPanel(getContext());
	    bgImagePanel.setVisibility(View.INVISIBLE);
	    contentLayer.addView(bgImagePanel);
	    
	    // A background URI replaces the camera completely.
	    if(backgroundImageUri != null)
	    {
		    this.loadBackgroundImage();
	    }
	    else
	    {
	    	this.loadCamera();
	    }
	    
	    if(popImageFileName != null)
	    {
		    // The overlay is added after the background panel, so it is drawn above it.
		    popImagePanel = new WJImageViewPanel(getContext());
		    Bitmap bmp = BitmapFactory.decodeFile(popImageFileName);
		    popImagePanel.setImageBitmap(bmp);
		    contentLayer.addView(popImagePanel);
	    }
	    
	    
	    ImageView imageGesture = (ImageView)findViewById(R.id.imageViewCameraGesture);
	    // The gesture image is raised above both panels.
	    imageGesture.bringToFront();
	    bgImagePanel.setEnabled(bgImageTouchAble);
	    popImagePanel.setEnabled(popImageTouchAble);
	    if(bgImageFullscreen)
	    {
	    	bgImagePanel.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    }
	    if(popImageFullscreen)
	    {
	    	popImagePanel.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    }
	}
	
	/**
	 * The null checks let this run more than once. The camera is stopped and released, and the
	 * preview view is detached only when asked.
	 */
	private void releaseCamera(boolean releaseCameraPreview)
    {
    	if(camera!=null)
    	{
	    	camera.stopPreview();
	    	camera.release();
	    	camera = null;
    	}
    	
	    if(cameraPreview!=null && releaseCameraPreview)
	    {
	    	RelativeLayout preview = (RelativeLayout)findViewById(R.id.cameraPreviewPanel);
	    	preview.removeView(cameraPreview);
	    	cameraPreview = null;
	    }
    }
	
	 private void loadCamera()
	    {
		    ImageButton btnTake = (ImageButton)findViewById(R.id.btnCameraTake);
		    ImageButton btnDone = (ImageButton)findViewById(R.id.btnCameraDone);
		    
		    
		    // Any camera already held is freed before a new one is opened.
		    releaseCamera(true);
	    	
		    // With no camera, or on either of two specific device models, the preview is skipped
		    // and Done is shown straight away.
		    if(Camera.getNumberOfCameras() == 0 
		    		|| "Kindle Fire".equals(WJUtils.getDeviceModel())
		    		|| "KFOT".equals(WJUtils.getDeviceModel()))
		    {
		    	//no camera
		    	btnTake.setVisibility(View.INVISIBLE);
		        btnDone.setVisibility(View.VISIBLE);
		    	// This path runs only when no background URI was given, so the background panel
		    	// stays hidden.
		    	loadBackgroundImage(null);	    	
		    }
		    else
		    {
			    try
			    {
			    	camera = Camera.open(0);
			    	Camera.Size size = camera.getParameters().getPictureSize();
			    	
			    	int w,h,previewW,previewH;
			    	if(!WJUtils.isLandscape())
					{
			    		camera.setDisplayOrientation(90);
			    		previewW = size.height;
			    		previewH = size.width;
					}
			    	else
			    	{
			    		previewW = size.width;
			    		previewH = size.height;
			    	}
			    	
			    	// The preview is sized from the picture size so that it covers the screen. For
			    	// example, a 720x1280 portrait screen with a 1600x1200 size gives previewW
			    	// 1200 and previewH 1600, so x is 0.6 and y is 0.8. That makes w 960 and h
			    	// 1280, with margins of -120 on the left and right, centring the overflow.
			    	double x = (double)screenWidth / previewW;
			    	double y = (double)screenHeight/previewH;
			    	if(x>y)
			    	{
			    		w = screenWidth;
			    		h = (int)(previewH * x);
			    	}
			    	else
			    	{
			    		w = (int)(previewW * y);
			    		h = screenHeight;
			    	}
			    	
			    	cameraPreview = new WJCameraPreview(getContext(), camera);
			    	
			    	
			    	
			    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			    			ViewGroup.LayoutParams.FILL_PARENT, 
			    			ViewGroup.LayoutParams.FILL_PARENT);
			    	lp.setMargins((screenWidth - w)/2, 
			    			(screenHeight - h)/2, 
			    			(screenWidth - w)/2, 
			    			(screenHeight - h)/2);
			    	cameraPreview.setLayoutParams(lp);
			    	RelativeLayout preview = (RelativeLayout)findViewById(R.id.cameraPreviewPanel);
			    	preview.addView(cameraPreview);
			    	
			    btnTake.setVisibility(View.VISIBLE);
			        btnDone.setVisibility(View.INVISIBLE);
			    }
			    catch (Exception e)
			    {
			    	// If opening the camera fails, the dialog falls back to the background-only
			    	// state.
			    	WJLog.LOGD("open camera:" + e.getMessage());
			    	btnTake.setVisibility(View.INVISIBLE);
			        btnDone.setVisibility(View.VISIBLE);
			    	loadBackgroundImage(null);
			    }
		    }

	    }
	    
	    private void loadBackgroundImage()
	    {
	    	loadBackgroundImage(null);
	    	
	    }
	    /**
	     * A file name takes priority over the URI. With neither, the panel stays hidden, but Take
	     * is still hidden and Done shown.
	     */
	    private void loadBackgroundImage(String fileName)
	    {
	    	ImageButton btnTake = (ImageButton)findViewById(R.id.btnCameraTake);
		    ImageButton btnDone = (ImageButton)findViewById(R.id.btnCameraDone);
		    
		    btnTake.setVisibility(View.INVISIBLE);
		    btnDone.setVisibility(View.VISIBLE);
		    
	    	
	        Drawable bgDrawable;
	    	if(fileName != null)
	    	{
	    		bgDrawable = Drawable.createFromPath(fileName);
	    		bgImagePanel.setImageDrawable(bgDrawable);
	    		bgImagePanel.setVisibility(View.VISIBLE);
	    	}
	    	else if (backgroundImageUri != null)
    		{
	    		bgImagePanel.setImageURI(backgroundImageUri);
	    		bgImagePanel.setVisibility(View.VISIBLE);
    		}
	    }
	    
	    @Override
	    public void dismiss() {
	    	// Passing false releases the camera but leaves any preview view attached; the panel
	    	// references and the static instance are then cleared.
	    	releaseCamera(false);
	    	
	    	
	    	bgImagePanel = null;

	    	
		    if(popImagePanel != null)
			{
		    	popImagePanel = null;
			}
	    	super.dismiss();
	    	dialog = null;
	    }
}

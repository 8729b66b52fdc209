/*
 * Uploads a local image file to Facebook as a photo with a caption, and authorizes first when the
 * session is not valid. A lazily created singleton holds the Facebook client and the pending file
 * and caption. After login, the authorize dialog listener retries the upload, and the request
 * listener reports the outcome. The activity must pass its activity-result data to
 * authorizeCallback so the login can complete.
 */
package wj.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class WJFacebook {
	private static WJFacebook instance = null;
	private Activity activity;
	private Facebook facebook;
	private AsyncFacebookRunner asyncRunner;
	private String uploadPhotoFileName;
	private String uploadPhotoDescription;
	
	public WJFacebook(String facebookAppId) {
		facebook = new Facebook(facebookAppId);
		asyncRunner = new AsyncFacebookRunner(facebook);
	}
	
	/**
	 * The app id is used only when the instance is first created; it is ignored after that until
	 * free() clears the singleton.
	 */
	public static WJFacebook instance(String facebookAppId) {
		if (instance == null) {
			instance = new WJFacebook(facebookAppId);
		}
		return instance;
	}
	
	public static void free() {
		instance = null;
	}
	
	public static void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (instance != null) {
			instance.facebook.authorizeCallback(requestCode, resultCode, data);
		}
	}
	
 	public static void uploadPhoto(Activity activity, String facebookAppId, String fileName, String description) {
		instance(facebookAppId).uploadPhoto(activity, fileName, description);
	}
	
	/**
	 * The file name and caption are stored in fields so that doUploadPhoto can reuse them when it
	 * is called again after authorization.
	 */
	public void uploadPhoto(Activity activity, String fileName, String description) {
		this.activity = activity;
		uploadPhotoFileName = fileName;
		uploadPhotoDescription = description;
		doUploadPhoto();	
	}
	
	private void doUploadPhoto() {
		if (!facebook.isSessionValid()) {
			// After a successful login, UploadDialogListener.onComplete calls this method again,
			// and it then takes the upload branch.
			facebook.authorize(activity, new String[] { "read_stream", "offline_access" }, new UploadDialogListener());	
		} else {
			// Sends code 9 with a progress text before reading. Each outcome path below sends code
			// 10: the read failure, and every UploadListener callback.
			WJUtils.cpp_actionvoid(9, "Uploading...");
			FileInputStream is = null;
			Bundle params = new Bundle();
			params.putString("caption", uploadPhotoDescription);
			params.putString("method", "photos.upload");
			byte[] buffer;
			try {
				is = new FileInputStream(uploadPhotoFileName);
				// The buffer is sized from available() and filled with a single read. Any
				// exception shows its message and returns before a request is made.
				buffer = new byte[is.available()];
				is.read(buffer);
			} catch (Exception ex) {
				WJUtils.cpp_actionvoid(10, "");
				WJUtils.showMsgDialog(ex.getMessage());
				return;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			params.putByteArray("picture", buffer);
			// A null graph path with the method "photos.upload" sends the request as a legacy REST
			// call. The result arrives asynchronously through UploadListener.
			asyncRunner.request(null, params, "POST", new UploadListener(), null);
		}
	}
	
	private final class UploadListener implements AsyncFacebookRunner.RequestListener {
		
		@Override
		public void onComplete(String response, Object state) {
			WJUtils.cpp_actionvoid(10, "");
			WJUtils.showMsgDialog("Success Upload!|Your Photo Uploaded to Facebook!");
		}

		@Override
		public void onIOException(IOException e, Object state) {
			WJUtils.cpp_actionvoid(10, "");
			WJUtils.showMsgDialog(e.getMessage());
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state) {
			WJUtils.cpp_actionvoid(10, "");
			WJUtils.showMsgDialog(e.getMessage());
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
			WJUtils.cpp_actionvoid(10, "");
			WJUtils.showMsgDialog(e.getMessage());
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			WJUtils.cpp_actionvoid(10, "");
			WJUtils.showMsgDialog(e.getMessage());
		}
	}
	
	private final class UploadDialogListener implements Facebook.DialogListener {

		@Override
		public void onComplete(Bundle values) {
			doUploadPhoto();	
		}

		@Override
		public void onFacebookError(FacebookError e) {
			WJUtils.showMsgDialog(e.getMessage());
		}

		@Override
		public void onError(DialogError e) {
			WJUtils.showMsgDialog(e.getMessage());
		}

		/**
		 * Cancelling the login does nothing else, and the pending file and caption stay set.
		 */
		@Override
		public void onCancel() {
		}
	}
}

/*
 * Stand-in for the Facebook Android SDK's request runner (a posting service, not rebuilt here): each
 * request runs on its own thread, logs what it posts and completes.
 */
package com.facebook.android;

import android.os.Bundle;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(final String graphPath, final Bundle params, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				byte[] picture = params.getByteArray("picture");
				Log.i("AsyncFacebookRunner", httpMethod + " " + params.getString("method") + " caption="
						+ params.getString("caption") + " picture=" + (picture == null ? 0 : picture.length) + " bytes");
				// Always answers "{}" without posting anything, unlike the real runner.
				listener.onComplete("{}", state);
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}

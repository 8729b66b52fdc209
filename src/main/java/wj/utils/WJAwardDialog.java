/*
 * Shows a full-screen dialog that loads a given URL in a JavaScript-enabled WebView with a back
 * button. A static field tracks the current instance: show replaces it, and dismiss clears it.
 */
package wj.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class WJAwardDialog extends Dialog {
	private String awardUrl;
	private static WJAwardDialog dialog = null;
	
	/**
	 * Closing first dismisses any earlier dialog before the static reference is overwritten; the
	 * result is always true.
	 */
	public static boolean show(Context c, String url) {
		close();
		
		dialog = new WJAwardDialog(c, url);
		dialog.show();
		
		return true;
	}
	
	public static void close() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	public WJAwardDialog(Context c, String url) {
		super(c, R.style.wj_dialog_style);
		this.awardUrl = url;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		//init
		Window dialogWindow = getWindow();
		setContentView(R.layout.wjaward_layout);
		// The window is resized to the screen size after setContentView so that the dialog covers
		// the whole screen.
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); 
		Point size = WJUtils.getScreenSize();
		p.width = size.x;
		p.height = size.y;
		dialogWindow.setAttributes(p);
		
		setCanceledOnTouchOutside(false);
		
		//init backButton
		ImageButton backButton = (ImageButton)findViewById(R.id.btnAwardBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		//load url
		WebView webView = (WebView)findViewById(R.id.webViewAward);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Loading each link in the same view and returning true keeps navigation inside the dialog
		// instead of handing the link elsewhere.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(awardUrl);
	}
	
	@Override
	public void dismiss() {
		// Stops loading and frees the page's memory before dismissing, then clears the static
		// reference so a later close() does nothing.
		WebView webView = (WebView)findViewById(R.id.webViewAward);
		webView.stopLoading();
		webView.clearCache(false);
		webView.freeMemory();
		
		super.dismiss();
		
		dialog = null;
	}
}

/*
 * Adapts WebView's multi-file chooser callback into a single-Uri callback stored on the
 * GameWebView, then starts a picker for any openable file. The activity's result handling later
 * feeds the picked Uri, or null, into that stored callback, which wraps it for the page.
 */
package org.cocos2dx.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Starts a file chooser when the page's file input asks for a file; GameActivity.onActivityResult
 * answers it through the GameWebView's upload message.
 */
public class GameWebChromeClient extends WebChromeClient {
	public static final int FILECHOOSER_RESULTCODE = 1;

	private final GameWebView webView;

	public GameWebChromeClient(GameWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// This replaces any callback still pending from an earlier request.
		webView.mUploadMessage = new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				// A null Uri is passed on as null rather than as an empty array, and WebView reads
				// that as no file chosen.
				filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
			}
		};
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		((Activity) webView.getContext()).startActivityForResult(intent, FILECHOOSER_RESULTCODE);
		// Returning true tells WebView that this client has taken the callback and will answer it.
		return true;
	}
}

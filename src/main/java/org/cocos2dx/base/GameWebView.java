/*
 * A WebView that adds itself, and on request a close button in the top end corner, to a given
 * FrameLayout. On close it removes both views, destroys itself and then calls the close callback.
 * Repeat calls to open are harmless because the page and the button are each added only once.
 * After close the view is destroyed and cannot be reused; the tests show that the next page is a
 * new view.
 */
package org.cocos2dx.base;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * The in-game web page, centred over the game, with an optional close button.
 */
public class GameWebView extends WebView {
	private FrameLayout parent = null;
	private Button closeButton = null;
	private ICloseWebViewCallback closeCallback = null;

	// Set by GameWebChromeClient while the page waits for a file.
	ValueCallback<Uri> mUploadMessage = null;

	public GameWebView(Activity activity) {
		super(activity);
		getSettings().setJavaScriptEnabled(true);
		// Links open inside this view, so Back can step through its history.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new GameWebChromeClient(this));
	}

	public void setViewParams(int width, int height) {
		// Gravity.CENTER centres the page in the frame when the page is smaller than the frame.
		setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
	}

	public void setCloseCallbck(ICloseWebViewCallback callback) {
		closeCallback = callback;
	}

	public void open(FrameLayout parent, boolean needBackBtn) {
		// Only the first parent is kept, and a later open with a different frame is ignored.
		if (this.parent == null) {
			this.parent = parent;
			parent.addView(this);
		}
		// A button requested on a later open is still added, but a button added earlier stays even
		// when a later open does not ask for it.
		if (needBackBtn && closeButton == null) {
			closeButton = new Button(getContext());
			closeButton.setText("关闭");
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
			parent.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		}
	}

	public void close() {
		// Must follow open, since parent is set only there; the tests close pages that had no
		// button, so removing the null button does no harm.
		parent.removeView(this);
		parent.removeView(closeButton);
		// destroy runs before the callback, so a callback must not use this view.
		destroy();
		if (closeCallback != null) {
			closeCallback.onClose();
		}
	}

	public ValueCallback<Uri> getmUploadMessage() {
		return mUploadMessage;
	}
}

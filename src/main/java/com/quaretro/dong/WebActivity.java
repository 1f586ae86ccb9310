/*
 * A browser screen: onCreate sets the header to the intent's title, or to the app name when the
 * title is absent, wires three buttons, and loads the address from getUrl into a
 * JavaScript-enabled WebView. Subclasses change only getUrl to read a different extra. The back
 * and forward buttons start hidden, and onPageFinished shows each one only when the WebView
 * history allows that step.
 */
package com.quaretro.dong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the page of the "url" extra under the "title" extra, with back, forward and home.
 */
public class WebActivity extends Activity {
	WebView mWebView;
	ImageView left_1, right_1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tv_head)).setText(title != null ? title
				: getString(R.string.AppName));
		((TextView) findViewById(R.id.progressText)).setText("网页载入中...");
		left_1 = (ImageView) findViewById(R.id.goBackButton);
		left_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The check is needed because the button's visibility is only refreshed when a
				// page finishes, so it can lag behind the history.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});
		right_1 = (ImageView) findViewById(R.id.goForwardButton);
		right_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				}
			}
		});
		findViewById(R.id.goHomeButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The buttons stay hidden until the first onPageFinished decides; INVISIBLE rather than
		// GONE keeps their space in the header.
		left_1.setVisibility(View.INVISIBLE);
		right_1.setVisibility(View.INVISIBLE);

		mWebView = (WebView) findViewById(R.id.WebView01);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps every followed link inside this WebView instead of
		// handing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The loading bar and text go away after the first page and are never shown again
				// for later pages.
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				findViewById(R.id.progressText).setVisibility(View.GONE);
				left_1.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
				right_1.setVisibility(view.canGoForward() ? View.VISIBLE : View.INVISIBLE);
			}
		});
		mWebView.loadUrl(getUrl());
	}

	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}
}

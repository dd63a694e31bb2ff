package com.ixvotec.webview.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvotec.webview.ipc.data.WebConfigManager;

/**
 * The H5 screen's view: a WebView filling the layout, with the loading text over it while a page
 * loads. The page reads the values stored in WebConfigManager through the "WebConfig" JavaScript
 * interface.
 */
public class WebViewLayout extends FrameLayout {
	private WebView mWebView;
	private TextView mLoadingView;

	public WebViewLayout(Activity activity, String url, int type) {
		super(activity);
		final WebConfigManager config = WebConfigManager.getInstanse(activity);

		mWebView = new WebView(activity);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public int getInt(String key) {
				return config.getIntValue(key);
			}

			@JavascriptInterface
			public String getString(String key) {
				return config.getStringValue(key);
			}
		}, "WebConfig");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mLoadingView.setVisibility(VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mLoadingView.setVisibility(GONE);
			}
		});
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mLoadingView = new TextView(activity);
		mLoadingView.setText(config.getStringValue("sharepic_loading"));
		addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		mWebView.loadUrl(url);
	}

	public WebView getWebView() {
		return mWebView;
	}

	public void clearWebView() {
		mWebView.stopLoading();
		// WebView.destroy expects the view to be out of the view tree.
		removeView(mWebView);
		mWebView.destroy();
	}

	/**
	 * Goes back in the page's history; false when there is no earlier page.
	 */
	public boolean onReturnKeyPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}
}

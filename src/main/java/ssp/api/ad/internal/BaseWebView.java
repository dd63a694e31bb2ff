/*
 * Builds the WebView that shows an HTML ad, sized for its display mode and set up for JavaScript
 * pages. The main constructor first works out layout params, taking them from c in most cases and
 * from a 640:100 ratio in one case. It then centres the view, makes its background transparent,
 * and fits page content to its width. The two XML constructors skip all of this setup.
 */
package ssp.api.ad.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import ssp.api.ad.c.a;
import ssp.api.ad.c.c;

public class BaseWebView extends WebView{

	private FrameLayout.LayoutParams layoutParams;

	private int adWidth, adHeight;

	@SuppressLint("SetJavaScriptEnabled")
	public BaseWebView(Context context, int width, int height, int disPlay,
					   boolean isVideo) {
		super(context);
		// Display mode 4 locks the screen to portrait. The cast means the context must be an
		// Activity here, or a ClassCastException is thrown.
		if (disPlay == 4) {
			Activity activity = (Activity) context;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The 640:100 ratio sizing runs only for display mode 1 with isVideo and a given side; every
		// other combination takes its layout from c.
		if (disPlay != 1 || !isVideo || (width == 0 && height == 0)) {
			layoutParams = new c(context).a(width, height, disPlay);
		} else {
			// size follows the 640:100 ratio from the given side
			if (width != 0 && height == 0) {
				adWidth = a.a(context, width);
				// The multiplication happens first, so 1280 gives 1280 * 100 / 640 = 200, and 1000
				// gives 156.
				adHeight = a.a(adWidth * 100 / 640);
				layoutParams = a.a(context, adWidth, adHeight, disPlay);
			} else if (width == 0 && height != 0) {
				adHeight = a.a(context, height);
				adWidth = a.a(adHeight * 640 / 100);
				layoutParams = a.a(context, adWidth, adHeight, disPlay);
			} else if (width != 0 && height != 0) {
				// When both sides are given, the smaller one is the base. For example, width 300
				// and height 500 takes the width path.
				if (width <= height) {
					adWidth = a.a(context, width);
					adHeight = a.a(adWidth * 100 / 640);
				} else if (width > height) {
					adHeight = a.a(context, height);
					adWidth = a.a(adHeight * 640 / 100);
				}
				layoutParams = a.a(context, adWidth, adHeight, disPlay);
			}
		}
		layoutParams.gravity = Gravity.CENTER;
		this.setLayoutParams(layoutParams);
		this.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = this.getSettings();
		// Wide viewport with overview mode scales the page so its content fits the view's width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		// Both clients get this view, and the WebViewClient also gets the context.
		this.setWebViewClient(new h(this, context));
		this.setWebChromeClient(new i(this));
	}

	/**
	 * Built this way, the view has no layout params from c or a, no clients and no settings, so
	 * JavaScript stays at WebView's default of off.
	 */
	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}

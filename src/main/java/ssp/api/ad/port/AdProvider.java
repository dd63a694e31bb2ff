/*
 * Sets up an ad from a fluent Builder. The Builder takes an Activity, plus an optional root view,
 * a callback and a background. Each for* method creates an HTML (BaseWebView) or JSON
 * (BaseImageView) view, places it in the root view or in an interstitial d, and right away hands
 * it to c (HTML) or e (JSON) with a mode number. The views are kept in static fields, so every
 * instance shares them and the latest for* call replaces the earlier ones. attachTo, setCallBack
 * and the background setters must run before the for* method that reads them.
 */
package ssp.api.ad.port;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ssp.api.ad.a.c;
import ssp.api.ad.a.e;
import ssp.api.ad.c.a;
import ssp.api.ad.internal.BaseImageView;
import ssp.api.ad.internal.BaseWebView;
import ssp.api.ad.internal.d;

public class AdProvider {

    /**
     * Static, so it is shared by all providers and builders. setAdHtmlView also replaces it, and
     * key() reads it.
     */
    private static BaseWebView adHtmlView = null;// SDK HTML 广告播放控件

    private static BaseImageView adJsonView;//SDK JSON 广告播放控件

    private static FrameLayout bannerView;

    private static d interstitialView;

    protected final Builder mBuilder;

    private AdProvider(final Builder builder) {
        this.mBuilder = builder;

    }

    /**
     * Acts on whichever shared views are set and skips the null ones. The HTML view goes to a.a
     * with the activity, the interstitial's b member is cancelled, and the banner container is
     * emptied.
     */
    public void videoPause() {

        if (adHtmlView != null)
            a.a(adHtmlView,mBuilder.activity);
        if (interstitialView != null)
            interstitialView.b.cancel();

        if (bannerView != null)
            bannerView.removeAllViews();
    }


    public static class Builder {
        protected int color = 0;// 全屏广告背景色
        protected int resid = 0;// 全屏广告背景图
        protected int maxHeight = 0;// 播放视频最大高
        protected int maxWidth = 0;// 播放视频最大宽

        private Activity activity;

        protected ViewGroup rootView = null;
        /**
         * Stays true for banner and full-view ads, so build requires a root view. The interstitial
         * methods clear it because they show through d and never touch rootView.
         */
        protected boolean isRootView = true;

        ResultCallBack resultCallBack;

        public Builder(@NonNull Activity activity) {
            this.activity = activity;
        }

        /**
         * The root view is hidden (GONE) as soon as it is attached. A view that is not a ViewGroup
         * is rejected at once.
         */
        public Builder attachTo(@NonNull View viewGroup) {
            if (viewGroup instanceof ViewGroup) {
                this.rootView = (ViewGroup) viewGroup;
                this.rootView.setVisibility(View.GONE);
            } else
                throw new IllegalArgumentException("A ViewGroup type is needed to attach to");
            return this;
        }

        /**
         * The id is not kept in the Builder. It is passed straight to a.a with the activity under
         * the key "posid".
         */
        public Builder setPosId(@NonNull String posId) {
            a.a(activity,"posid",posId);
            return this;
        }

        public Builder setCallBack(ResultCallBack resultCallBack) {
            this.resultCallBack = resultCallBack;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setBackgroundResource(int resid) {
            this.resid = resid;
            return this;
        }

        public Builder forBannerHtml() {

            // With no maximum size, fixed values 32 and 5 are passed with isVideo false, so
            // BaseWebView takes its size from c. Otherwise isVideo is true, which selects
            // BaseWebView's 640:100 sizing from maxWidth and maxHeight.
            if (maxWidth == 0 && maxHeight == 0)

                adHtmlView = new BaseWebView(activity, 32, 5, 1, false);
            else
                adHtmlView = new BaseWebView(activity, maxWidth, maxHeight, 1, true);
            bannerView = new ssp.api.ad.internal.a(activity, adHtmlView,false).a();

            rootView.addView(bannerView);
            // The last argument is the mode: 1 for banners, 4 for full view, 2 for interstitials
            // and 6 for video. rootView must already be set by attachTo, or addView above throws a
            // NullPointerException.
            new c(rootView, null, adHtmlView, resultCallBack).a(activity, 1);
            return this;
        }

        public Builder forBannerJson() {

            adJsonView = new BaseImageView(activity, 32, 5, 1);
            bannerView = new ssp.api.ad.internal.a(activity, adJsonView,false).a();
            rootView.addView(bannerView);
            new e(rootView, null, adJsonView, resultCallBack).a(activity, 1);
            return this;
        }

        public Builder forFullViewHtml() {

            adHtmlView = new BaseWebView(activity, 2, 3, 4, false);
            rootView.addView(adHtmlView);
            // The background set earlier by setBackgroundColor or setBackgroundResource is applied
            // here. Values set after this call are not used.
            a.a(rootView, color, resid);
            new c(rootView, null, adHtmlView, resultCallBack).a(activity, 4);
            return this;
        }

        public Builder forFullViewJson() {

            adJsonView = new BaseImageView(activity, 2, 3, 4);
            rootView.addView(adJsonView);
            a.a(rootView, color, resid);
            new e(rootView, null, adJsonView, resultCallBack).a(activity, 4);
            return this;
        }
        public Builder forInterstitialHtml() {
            isRootView = false;
            adHtmlView = new BaseWebView(activity,6, 5, 2, false);
            interstitialView = new d(activity, adHtmlView,false);
            new c(null, interstitialView, adHtmlView, resultCallBack).a(activity, 2);
            return this;
        }

        public Builder forInterstitialJson() {
            isRootView = false;
            adJsonView = new BaseImageView(activity, 6, 5, 2);
            interstitialView = new d(activity, adJsonView,false);
            new e(null, interstitialView, adJsonView, resultCallBack).a(activity, 2);
            return this;
        }

        public Builder forInterstitialVideoHtml() {
            isRootView = false;
            adHtmlView = new BaseWebView(activity, 16, 9, 2, false);
            // The true flag separates the video interstitial from the plain ones, which pass
            // false.
            interstitialView = new d(activity, adHtmlView,true);
            new c(null, interstitialView, adHtmlView, resultCallBack).a(activity, 6);
            return this;
        }

        public Builder forFullVideoHtml() {
            // The "rotation" value from d.q() is saved before the view is built. Sizes of 0 and 0
            // with mode 6 make BaseWebView take its size from c.
            a.a(activity, "rotation", String.valueOf(ssp.api.ad.c.d.q()));
            adHtmlView = new BaseWebView(activity, 0, 0, 6, false);
            bannerView = new ssp.api.ad.internal.a(activity, adHtmlView,true).a();
            rootView.addView(bannerView);
            new c(rootView, null, adHtmlView, resultCallBack).a(activity, 6);
            return this;
        }
        /**
         * This only checks the root view. The ad views were already built and handed over by the
         * for* calls.
         */
        public AdProvider build() {
            if (isRootView) {
                if (rootView != null) {
                    isRootView = true;
                    return new AdProvider(this);
                }
                throw new IllegalStateException("Root view cannot be null");
            } else
                return new AdProvider(this);
        }

        /**
         * This does the same as build().
         */
        public AdProvider start() {
            return build();
        }
    }

    public static void setAdHtmlView(BaseWebView webView) {
        adHtmlView = webView;
    }

    public boolean key() {
        return adHtmlView != null;
    }
}

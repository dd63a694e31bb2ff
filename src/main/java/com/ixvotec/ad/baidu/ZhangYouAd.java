/*
 * Wraps one interstitial slot from the SDK as a BaseAds singleton. onCreate builds the
 * interstitial with the internal listener and requests an ad. That listener tracks readiness in
 * mIsPrepared and forwards exposure and close events to the IAdListener, and canShow returns that
 * flag. prepare asks for a new ad only when none is ready, and onDestroy clears both the
 * interstitial and the flag.
 */
package com.ixvotec.ad.baidu;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.ad.BaseAds;
import com.ixvotec.ad.IAdListener;
import com.yumi.android.sdk.ads.publish.YumiInterstitial;
import com.yumi.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.yumi.android.sdk.ads.publish.listener.IYumiInterstititalListener;

public class ZhangYouAd extends BaseAds {
    private static final String TAG = "ZhangYouAd";

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * once and lazily without explicit locking.
     */
    static final class AdHolder {
        public static final ZhangYouAd INSTANCE = new ZhangYouAd();
    }

    public static BaseAds getInstance() {
        return AdHolder.INSTANCE;
    }

    private YumiInterstitial interAd = null;
    private IAdListener mIAdListener = null;
    /**
     * Set by the SDK callbacks: true when an ad is ready, false after a failed load or a close.
     * onDestroy also sets it back to false.
     */
    private boolean mIsPrepared = false;
    private IYumiInterstititalListener mZYListener = new IYumiInterstititalListener() {
        @Override
        public void onInterstitialPrepared() {
            // 当广告素材加载完毕可展示时回调
            Log.d(TAG, "onInterstitialPrepared");
            mIsPrepared = true;
        }

        @Override
        public void onInterstitialPreparedFailed(LayerErrorCode layerErrorCode) {
            Log.d(TAG, "error " + layerErrorCode.getMsg());
            mIsPrepared = false;
        }

        @Override
        public void onInterstitialExposure() {
            // 当广告展示成功时回调
            Log.d(TAG, "showed");
            if (mIAdListener != null) {
                mIAdListener.onInsertADShow();
            }
        }

        @Override
        public void onInterstitialClicked() {
            // 当广告素材被点击时回调
            Log.d(TAG, "clicked");
        }

        @Override
        public void onInterstitialClosed() {
            // 当广告被关闭时回调
            Log.d(TAG, "closed");
            if (mIAdListener != null) {
                mIAdListener.onInsertADClose();
            }
            // A shown ad is used up, so clearing the flag lets the next prepare request a fresh
            // one.
            mIsPrepared = false;
        }
    };

    public ZhangYouAd() {

    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        interAd = new YumiInterstitial(activity, "YUMI_INTERSTITIAL_SLOT_ID", true);
        interAd.setInterstitialEventListener(mZYListener);

        // 加载广告
        interAd.requestYumiInterstitial();

        Log.d(TAG, "onCreate");
    }

    @Override
    public void setListener(IAdListener listener) {
        mIAdListener = listener;
    }

    @Override
    public boolean canShow() {
        Log.d(TAG, "canShow " + String.valueOf(mIsPrepared));
        return mIsPrepared;
    }

    @Override
    public boolean show(Activity activity) {
        if (interAd != null) {
            interAd.showInterstitial(false);
        }
        return true;
    }

    @Override
    public void prepare() {
        Log.d(TAG, "prepare ");
        // Skips the request while an ad is already waiting, so repeated prepare calls do not
        // reload it.
        if(!mIsPrepared)
            interAd.requestYumiInterstitial();

    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

    }

    @Override
    public void onPaused(Activity activity) {
        super.onPaused(activity);

    }

    @Override
    public boolean onBackPressed() {
        if (interAd != null) {
            // The interstitial gets the back press first; only if it declines does the BaseAds
            // handling decide.
            if (interAd.onBackPressed()) {
                return true;
            }
        }

        return super.onBackPressed();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // The interstitial holds the activity; the next onCreate builds a new one.
        interAd = null;
        mIsPrepared = false;
    }
}

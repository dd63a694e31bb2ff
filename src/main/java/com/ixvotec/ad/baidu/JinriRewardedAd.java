/*
 * Bridges the openadsdk rewarded-video API to the mediation rewarded-video adapter interface.
 * initialize must run first: it checks for an Activity, creates the native ad loader, builds the
 * ad slot from the server's 'parameter' value and the mediation user id, and reports success.
 * loadAd then requests a video. The loader's callbacks store the loaded ad, attach its interaction
 * and download listeners, and report load, failure, close and reward events through the saved
 * mediation listener. showVideo plays the stored ad on the activity captured in initialize, and
 * the pause, resume and destroy hooks do nothing.
 */
package com.ixvotec.ad.baidu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixvotec.ad.baidu.wangmeng.TTAdManagerHolder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

public class JinriRewardedAd implements MediationRewardedVideoAdAdapter {

    /**
     * Starts as true and is only ever set to true, so showVideo plays as soon as an ad object has
     * been stored.
     */
    private boolean isCached = true;
    private boolean isInit = false;
    private String TAG = "JinriRewardedAd";
    private TTAdNative mTTAdNative;
    private AdSlot adSlot;
    private Activity mActivity;
    private MediationRewardedVideoAdListener mListener;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Always true here, so showLog writes every message.
     */
    private boolean isShowLogTag = true;


    @Override
    public void initialize(Context context, MediationAdRequest mediationAdRequest,
                           String userId, MediationRewardedVideoAdListener mediationRewardedVideoAdListener,
                           Bundle serverParameters, Bundle networkExtras) {


        // The manager is fetched from the application context before the Activity check, so this
        // runs even when the context is then rejected.
        TTAdManager ttAdManager = TTAdManagerHolder.getInstance(context.getApplicationContext());
        // A non-Activity context is rejected as an invalid request before any field is set, so isInitialized
        // stays false.
        if (!(context instanceof Activity)) {
            Log.d(TAG, "Sample SDK requires an Activity context to initialize");
            mediationRewardedVideoAdListener.onInitializationFailed(this, AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        mTTAdNative = ttAdManager.createAdNative(context.getApplicationContext());
        mActivity = (Activity) context;
        mListener = mediationRewardedVideoAdListener;
        // The slot's code id comes from the server bundle under 'parameter'; if that key is
        // missing, getString gives null.
        String parameter1 = serverParameters.getString("parameter");
        // Asks for two ads at a 1080x1920 image size in vertical orientation, with a reward name
        // and amount of 3 set on the slot.
        adSlot = new AdSlot.Builder()
                .setCodeId(parameter1)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID(userId)//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        isInit = true;
        mediationRewardedVideoAdListener.onInitializationSucceeded(this);
        showLog("initialize parameter1=" + parameter1);

    }

    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle serverParameters, Bundle networkExtras) {
        showLog("loadAd");
        // Relies on initialize having succeeded, since mTTAdNative and adSlot are set only there.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                showLog("onError" + code);
                // Every load error is reported to mediation as an internal error; the SDK's own code only
                // appears in the log.
                mListener.onAdFailedToLoad(JinriRewardedAd.this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }

            @Override
            public void onRewardVideoCached() {
                // Mediation is told the ad has loaded only when the video is cached, not at the
                // earlier onRewardVideoAdLoad.
                isCached = true;
                showLog("onRewardVideoCached");
                mListener.onAdLoaded(JinriRewardedAd.this);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Each load replaces the stored ad, and the listeners below are attached to that
                // new object before showVideo can play it.
                mttRewardVideoAd = ttRewardVideoAd;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        showLog("onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        showLog("onAdVideoBarClick");
                    }

                    // Close and a verified reward are the interaction events forwarded to mediation;
                    // the others are logged only.
                    @Override
                    public void onAdClose() {
                        showLog("onAdClose");
                        if (mListener != null)
                            mListener.onAdClosed(JinriRewardedAd.this);
                    }

                    @Override
                    public void onVideoComplete() {
                        showLog("onVideoComplete");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, final int rewardAmount, final String rewardName) {
                        showLog("onRewardVerify");
                        if (rewardVerify && mListener != null)
                            mListener.onRewarded(JinriRewardedAd.this, new RewardItem() {
                                @Override
                                public String getType() {
                                    return rewardName;
                                }

                                @Override
                                public int getAmount() {
                                    return rewardAmount;
                                }
                            });
                    }
                });
                // Download progress for app-install ads is only logged.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        showLog("onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        showLog("onDownloadActive");
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        showLog("onDownloadPaused");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        showLog("onDownloadFailed");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        showLog("onDownloadFinished");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        showLog("onInstalled");
                    }
                });
            }
        });
    }

    @Override
    public void showVideo() {
        // Without a stored ad this returns and no mediation callback is made.
        if (mttRewardVideoAd != null && isCached)
            mttRewardVideoAd.showRewardVideoAd(mActivity);
    }

    @Override
    public boolean isInitialized() {
        // True only after initialize has passed the Activity check and reported success.
        return isInit;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    private void showLog(String msg) {
        if (isShowLogTag)
            Log.d(TAG, "msg = " + msg);
    }

}

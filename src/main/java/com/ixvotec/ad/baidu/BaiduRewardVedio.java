/*
 * Wraps a single rewarded-video media slot from the SDK behind the BaseAds interface. onCreate
 * records the activity, builds the media object and starts a request. The SDK's callbacks are then
 * turned into IAdListener calls. Those callbacks read mListener when each event fires, so a
 * listener set before or after onCreate receives them. canShow and show act only once onCreate has
 * created the media. prepare does nothing, so loading happens only in onCreate.
 */
package com.ixvotec.ad.baidu;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.ad.BaseAds;
import com.ixvotec.ad.IAdListener;
import com.yumi.android.sdk.ads.publish.YumiMedia;
import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

import java.lang.ref.WeakReference;

public class BaiduRewardVedio extends BaseAds {
    private IAdListener mListener;
    private static BaiduRewardVedio sInstance;

    /**
     * Static and weak, so the shared instance does not keep a finished activity alive;
     * getActivityRef returns null once the activity is collected.
     */
    private static WeakReference<Activity> mActRef = null;

    private static final String TAG = "BaiduRewardedAd";
    private YumiMedia media;

    public BaiduRewardVedio() {

    }

    public static BaiduRewardVedio getInstance() {
        Log.d(TAG, "UnityADS getInstance");
        if (sInstance == null) {
            synchronized (BaiduRewardVedio.class) {
                if (sInstance == null)
                    sInstance = new BaiduRewardVedio();
            }
        }
        return sInstance;
    }

    public Activity getActivityRef() {
        return mActRef == null ? null : mActRef.get();
    }

    @Override
    public void onCreate(Activity act) {
        super.onCreate(act);
        mActRef = new WeakReference<>(act);

        Log.d(TAG, "onCreate");
        loadVedio(act);
    }

    private void loadVedio(Activity act) {
        // Each onCreate builds a new media object and request, so the field then points at the
        // newest one.
        media = new YumiMedia(act, "YUMI_MEDIA_SLOT_ID");
        // Exposure is reported as onVideoShow, a close as onInsertADClose and a granted reward as
        // onVideoCompleted; clicks are only logged.
        media.setMediaEventListner(new IYumiMediaListener() {
            @Override
            public void onMediaExposure() {
                // 当广告展示时回调
                Log.d(TAG, "onMediaExposure");
                if (mListener != null) {
                    mListener.onVideoShow();
                }
            }

            @Override
            public void onMediaClicked() {
                // 当广告素材被点击时回调
                Log.d(TAG, "onMediaClicked");
            }

            @Override
            public void onMediaClosed() {
                // 当广告素材被关闭时回调
                Log.d(TAG, "onMediaClosed");
                if (mListener != null) {
                    mListener.onInsertADClose();
                }
            }

            @Override
            public void onMediaIncentived() {
                // 当获得广告奖励时回调
                Log.d(TAG, "onMediaIncentived");
                if (mListener != null) {
                    mListener.onVideoCompleted();
                }
            }
        });
        media.requestYumiMedia();

    }

    @Override
    public boolean canShow() {
        // Before onCreate the media is null, so this returns false without asking the SDK.
        if (media != null) {
            return media.isMediaPrepared();
        }
        return false;
    }

    @Override
    public boolean show(Activity act) {
        if (media != null) {
            media.showMedia();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void prepare() {
    }

    @Override
    public void setListener(IAdListener listener) {
        mListener = listener;
    }
}

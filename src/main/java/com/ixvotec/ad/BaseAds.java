/*
 * Base ad object whose IAds lifecycle methods do nothing and whose canShow, show and onBackPressed
 * return false, so subclasses override only what they need. It also holds the mediation-type codes
 * with their mapping to report ids, and the ad kind codes that AdsFactory switches on. Its two
 * volume helpers work as a pair: reduceVolume saves the music-stream volume and then lowers it,
 * and recoverVolume writes that saved value back. They are meant to be called in that order on the
 * same instance.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * 广告模式
 * 广告产品
 */
public class BaseAds implements IAds {

    // 广告类型
    public static final int MEDIATION_TYPE_GDT = 2001;
    public static final int MEDIATION_TYPE_PICKS = 2002;
    public static final int MEDIATION_TYPE_BAIDU = 2003;
    public static final int MEDIATION_TYPE_XIAOMI = 2004;
    public static final int MEDIATION_TYPE_GIONEE = 2005;
    public static final int MEDIATION_TYPE_MEIZU = 2006;
    public static final int MEDIATION_TYPE_OPPO = 2007;
    public static final int MEDIATION_TYPE_ZHANG_YOU = 2008;
    public static final int MEDIATION_TYPE_Tencent = 2009;
    public static final int MEDIATION_TYPE_XIAOMI_VIDEO = 2010;
    public static final int MEDIATION_TYPE_UC = 2011;
    /**
     * Starts at -1, which matches none of the codes above.
     */
    public static int sMediationType = -1;
    public static final String GDT_MEDIATION_ADAPTER_CLASS_NAME = "com.qq.e.mediation.AdmobAdapter";

    // 视频广告
    public static final int TYPE_AD_VIDEO = 1;
    // 图片广告
    public static final int TYPE_AD_IMAGE = 2;

    /**
     * original volume, restored later
     */
    private int mOriVolume;

    /**
     * map from mediation type to report id
     *
     * @param mediation
     */
    public static int reportId(int mediation) {
        // Codes without a case, including MEDIATION_TYPE_ZHANG_YOU through MEDIATION_TYPE_UC, map
        // to 0.
        int id = 0;
        switch (mediation) {
            case BaseAds.MEDIATION_TYPE_GDT:
                id = 1;
                break;
            case BaseAds.MEDIATION_TYPE_PICKS:
                id = 2;
                break;
            // The ids run 1 to 7 in the order of the codes 2001 to 2007, so for example 2003 gives
            // 3.
            case BaseAds.MEDIATION_TYPE_BAIDU:
                id = 3;
                break;
            case BaseAds.MEDIATION_TYPE_XIAOMI:
                id = 4;
                break;
            case BaseAds.MEDIATION_TYPE_GIONEE:
                id = 5;
                break;
            case BaseAds.MEDIATION_TYPE_MEIZU:
                id = 6;
                break;
            case BaseAds.MEDIATION_TYPE_OPPO:
                id = 7;
                break;
        }
        return id;
    }

    public BaseAds() {
    }


    @Override
    public void setListener(IAdListener l) {
    }

    @Override
    public void onCreate(Activity act) {
    }

    @Override
    public void onStart(Activity act) {
    }

    @Override
    public void onResume(Activity act) {
    }

    @Override
    public void onPaused(Activity act) {
    }

    @Override
    public void onStop(Activity act) {
    }
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy(Activity act) {
    }

    @Override
    public boolean canShow() {
        return false;
    }

    @Override
    public boolean show(Activity act) {
        return false;
    }

    @Override
    public void prepare() {
    }

    /**
     * recover volume
     */
    public void recoverVolume(Context context) {
        try {
            // Any failure, such as a null context, is swallowed and the volume stays as it was.
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Writes back the value saved by the last reduceVolume; if that was never called, the
            // field's default 0 is written.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception exception) {
        }
    }

    /**
     * reduce volume for record
     */
    public void reduceVolume(Context context) {
        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mOriVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // A muted stream (0) is left alone, and the saved value is 0.
            if (mOriVolume > 0) {
                // Lowers the volume by two steps but never below 1: 5 becomes 3, while 2 and 1
                // both become 1.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        Math.max(mOriVolume - 2, 1), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        } catch (Exception exception) {
        }
    }
}

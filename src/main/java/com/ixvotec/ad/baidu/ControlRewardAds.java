/*
 * Chooses among rewarded-video networks by numeric id. The id list is fixed in code to
 * ADMOBREWARD_AD rather than read from configuration. The constructor's mAdsList therefore holds
 * only the AdmobRewardAd singleton, and every lifecycle callback goes to it. canShow, show and
 * prepare walk the id list, keep ids whose id/1000 equals TYPE_AD_VIDEO and query each network in
 * order. The manager itself is a lazily created singleton.
 */
package com.ixvotec.ad.baidu;

import android.app.Activity;

import com.ixvotec.ad.AdmobRewardAd;
import com.ixvotec.ad.BaseAds;
import com.ixvotec.ad.IAdListener;
import com.ixvotec.ad.IAds;

import java.util.ArrayList;
import java.util.List;

public class ControlRewardAds extends BaseAds {
    public static final int ADMOBREWARD_AD = 1001;
    public static final int BAIDUREWARD_AD = 1002;
    private List<IAds> mAdsList;

    private IAdListener mIAdListener;
    private static ControlRewardAds sInstance = null;
    public static Integer[] sCloudKey = null;

    /**
     * Ids that getAdInstance cannot map are dropped, so the list holds only real ad objects.
     */
    public ControlRewardAds() {
        mAdsList = new ArrayList<>();

        Integer[] ids = getCloudKey();
        if (ids != null) {
            mAdsList.clear();
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] != null) {
                    IAds ad = getAdInstance(ids[i], null);
                    if (ad != null) {
                        mAdsList.add(ad);
                    }
                }
            }
        }
    }

    public static ControlRewardAds getInstance() {
        if(sInstance == null){
            synchronized (ControlRewardAds.class) {
                if(sInstance == null){
                    sInstance = new ControlRewardAds();
                }
            }
        }
        return sInstance;
    }

    public static Integer[] getCloudKey() {
        // A new array is built on every call, so a caller that changes the result does not affect
        // later calls.
        return new Integer[]{ADMOBREWARD_AD};
    }

    @Override
    public void onCreate(Activity activity) {
        for(IAds ad : mAdsList) {
            if (ad != null)
                ad.onCreate(activity);
        }
    }

    /**
     * 广告ID/1000 = 类型
     */
    public int getADTyle(int ad_id) {
        // Integer division: 1001 / 1000 = 1 and 1002 / 1000 = 1, so both reward ids fall in the
        // same type.
        return ad_id / 1000;
    }

    /**
     * 功能描述：请求广告
     */
    private void newRequest() {
        try {
            // 获取配置广告管线
            Integer[] adList = getCloudKey();
            for (int i = 0; i < adList.length; i++) {
                int type = getADTyle(adList[i]);
                if (type == BaseAds.TYPE_AD_VIDEO) {
                    // With a non-null listener, getAdInstance sets it on the shared network
                    // singleton, where it stays for later events.
                    IAds ad = getAdInstance(adList[i], mIAdListener);
                    if (null != ad) {
                        ad.prepare();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BAIDUREWARD_AD maps to the BaiduRewardVedio singleton, but getCloudKey never returns that
     * id, so it is reached only through a direct call; unknown ids return null.
     */
    public IAds getAdInstance(int id, IAdListener ladAgent) {
        IAds helper = null;
        switch (id) {
            case ADMOBREWARD_AD:
                helper = AdmobRewardAd.getInstance();
                break;
            case BAIDUREWARD_AD:
                helper = BaiduRewardVedio.getInstance();
                break;
            default:
                break;
        }
        // Passing null keeps whatever listener the singleton already has, so canShow does not
        // clear it.
        if (helper != null && ladAgent != null) {
            helper.setListener(ladAgent);
        }
        return helper;
    }

    @Override
    public void onStart(Activity activity) {
        for(IAds ad : mAdsList){
            if (ad != null)
                ad.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for(IAds ad : mAdsList){
            if (ad != null)
                ad.onResume(activity);
        }
    }

    @Override
    public void onPaused(Activity activity) {
        for(IAds ad : mAdsList){
            if (ad != null)
                ad.onPaused(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for(IAds ad : mAdsList){
            if (ad != null)
                ad.onStop(activity);
        }
    }

    @Override
    public boolean onBackPressed() {
        for(int i = 0; i < mAdsList.size(); i++){
            IAds ad = mAdsList.get(i);
            if(ad != null) {
                // The first ad that handles the back press ends the loop with true.
                if(ad.onBackPressed())
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy(Activity activity) {
        for(IAds ad : mAdsList){
            if (ad != null)
                ad.onDestroy(activity);
        }
    }

    @Override
    public boolean canShow() {
        try {
            // 获取配置广告管线
            Integer[] adList = getCloudKey();
            for (int i = 0; i < adList.length; i++) {
                int type = getADTyle(adList[i]);
                if (type == BaseAds.TYPE_AD_VIDEO) {
                    IAds iInterstitialAdHelper = getAdInstance(adList[i], null);
                    if (iInterstitialAdHelper != null) {
                        if (iInterstitialAdHelper.canShow())
                            return true;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean show(Activity activity) {
        // 获取配置广告管线
        try {
            Integer[] adList = getCloudKey();
            for (int i = 0; i < adList.length; i++) {
                int type = getADTyle(adList[i]);
                if (type == BaseAds.TYPE_AD_VIDEO) {
                    IAds iInterstitialAdHelper = getAdInstance(adList[i], mIAdListener);
                    if (iInterstitialAdHelper != null) {
                        // Returns the first ready network's show result and does not fall through
                        // to later networks.
                        if (iInterstitialAdHelper.canShow())
                            return iInterstitialAdHelper.show(activity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void prepare() {
        newRequest();
    }

    @Override
    public void setListener(IAdListener listener) {
        mIAdListener = listener;
    }
}

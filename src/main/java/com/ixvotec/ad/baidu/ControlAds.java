/*
 * Picks among the configured interstitial networks by numeric id. The id list is read from shared
 * preferences under a fixed key and parsed from a '||'-separated string. After the first non-null
 * parse it is cached in the static sCloudKey. The constructor turns those ids into the shared
 * per-network singletons, and every lifecycle callback fans out to that list. canShow, show and
 * prepare instead walk the id list again, keep ids whose id/1000 equals TYPE_AD_IMAGE, and ask
 * each network in turn, so the configured order is the priority order.
 */
package com.ixvotec.ad.baidu;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.ad.baidu.wangmeng.JinriAd;
import com.ixvotec.ad.BaseAds;
import com.ixvotec.ad.IAdListener;
import com.ixvotec.ad.IAds;
import com.ixvotec.util.SharePreferenceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ControlAds extends BaseAds {
    private List<IAds> mAdsList;

    /**
     * A static weak reference: it outlives any one instance but does not keep the activity alive.
     */
    private
    static WeakReference<Activity> mActRef = null;

    private IAdListener mIAdListener;
    private static ControlAds sInstance = null;
    /**
     * Null means the preferences have not been parsed yet; once set, getCloudKey returns it
     * without reading them again.
     */
    public static Integer[] sCloudKey = null;

    public final static int BAIDU_AD = 2011;
    public final static int PICKS_AD = 2012;
    public final static int ZHANGYOU_AD = 2013;
    public final static int JINRI_AD = 2014;

    /**
     * Ids with no matching network make getAdInstance return null and are left out, so mAdsList
     * can be shorter than the id list, or empty.
     */
    public ControlAds(Activity activity) {
        mAdsList = new ArrayList<>();
        mActRef = new WeakReference<>(activity);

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

    private Activity getRef() {
        return mActRef == null || mActRef.get() == null ? null : mActRef.get();
    }

    /**
     * The activity is used only when the instance is first built; later calls return the same
     * object whatever activity is passed.
     */
    public static ControlAds getInstance(Activity activity) {
        if(sInstance == null){
            synchronized (ControlAds.class) {
                if(sInstance == null){
                    sInstance = new ControlAds(activity);
                }
            }
        }
        return sInstance;
    }

    public static Integer[] getCloudKey() {
        if (sCloudKey == null) {
            String defaultData = "";
            String adData = SharePreferenceHelper.getString("key_ad_new_cn", defaultData);
            sCloudKey = parseAdData(adData);

        }
        return sCloudKey;
    }

    /**
     * An empty or missing config maps to JINRI_AD alone. A non-numeric segment makes parseInt
     * throw, and the catch keeps that from reaching the caller and falls back to a fixed list.
     */
    private static Integer[] parseAdData(String adData) {
        Log.d("ControlAd","ids is "+adData);
        try {
            if (TextUtils.isEmpty(adData)) {
                return new Integer[]{JINRI_AD};
            }
            adData = adData.trim();

            List<Integer> adList = new ArrayList<>();
            int adId = 0;
            // For example '2013|| ||2014' splits into '2013', ' ' and '2014'; the blank segment is
            // skipped, giving [2013, 2014]. A value made only of separators and blanks yields an
            // empty array, and canShow and show then return false.
            String[] adTypeArray = adData.split("\\|\\|"); // 以'||'为分割符
            for (int i = 0; i < adTypeArray.length; i++) {
                if (!TextUtils.isEmpty(adTypeArray[i].trim())) {
                    adId = Integer.parseInt(adTypeArray[i].trim());
                    adList.add(adId);
                }
            }
            return adList.toArray(new Integer[adList.size()]);
        } catch (Exception e) {
            // 忽略解析错误
        }
        // 解析出错时返回此固定列表
        return new Integer[]{JINRI_AD, ZHANGYOU_AD};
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
        // Integer division: 2013 / 1000 = 2 and 2014 / 1000 = 2, so every id from 2000 to 2999
        // maps to the same type.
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
                if (type == BaseAds.TYPE_AD_IMAGE) {
                    // Passing the listener here installs it on the shared network singleton, where
                    // it stays for later events.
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
     * Only ZHANGYOU_AD and JINRI_AD map to a network; BAIDU_AD, PICKS_AD and any other id return
     * null. The returned objects are singletons, so they are the same ones held in mAdsList.
     */
    public IAds getAdInstance(int id, IAdListener ladAgent) {
        IAds helper = null;
        switch (id) {
            case ZHANGYOU_AD:
                helper = ZhangYouAd.getInstance();
                break;
            case JINRI_AD:
                helper = JinriAd.getInstance();
                break;
            default:
                break;
        }
        // A null listener leaves the singleton's current listener in place, so canShow can pass
        // null without clearing it.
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
                // Ads are asked in configuration order, and the first one that consumes the back
                // press ends the loop.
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
                if (type == BaseAds.TYPE_AD_IMAGE) {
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
                if (type == BaseAds.TYPE_AD_IMAGE) {
                    IAds iInterstitialAdHelper = getAdInstance(adList[i], mIAdListener);
                    if (iInterstitialAdHelper != null) {
                        // Stops at the first network that reports it can show and returns that
                        // network's result; later networks are not tried even if that show returns
                        // false.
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

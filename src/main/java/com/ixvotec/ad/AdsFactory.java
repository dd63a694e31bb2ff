/*
 * Hands out the shared ad object for an ad type and reports whether that type can show now. Both
 * static entry points pass their work to the lazily created Factory singleton. Factory maps
 * TYPE_AD_VIDEO to the ZhangyouVedioAds singleton and TYPE_AD_IMAGE to the ZhangyouAds singleton.
 * Because those objects are singletons, every caller asking for a type shares one object and its
 * listener.
 */
package com.ixvotec.ad;

import android.app.Activity;

import com.ixvotec.ad.baidu.ZhangyouAds;
import com.ixvotec.ad.baidu.ZhangyouVedioAds;

/**
 * 广告型工厂
 *
 */
public class AdsFactory {
    public static IAds getAdInstance(Activity act, int type, IAdListener l) {
        return Factory.getInstance().getAdInstance(act, type, l);
    }

    public static boolean isSomeoneReady(Activity act, int adType) {
        return Factory.getInstance().isSomeoneReady(act, adType);
    }

    public static class Factory implements IFactory {
        /**
         * Created on the first getInstance call and kept for the life of the process.
         */
        private static Factory mInstance;

        private Factory() {
        }

        /**
         * 单例实现方式
         */
        public static Factory getInstance() {
            if (mInstance == null) {
                synchronized (Factory.class) {
                    if (mInstance == null) {
                        mInstance = new Factory();
                    }
                }
            }
            return mInstance;
        }

        /**
         * 获取广告组件
         */
        @Override
        public IAds getAdInstance(Activity act, int type, IAdListener l) {
            IAds result = null;
            // Any type other than the two below yields null, which makes isSomeoneReady return
            // false.
            switch (type) {
                case BaseAds.TYPE_AD_VIDEO://百度视频广告
                    result = ZhangyouVedioAds.getInstance();
                    break;
                case BaseAds.TYPE_AD_IMAGE://百度图片广告
                    result = ZhangyouAds.getInstance();
                    break;
                default:
                    break;
            }
            // A null listener leaves the shared instance's current listener in place, which is why
            // isSomeoneReady can pass null without clearing it.
            if (result != null && l != null) {
                try {
                    result.setListener(l);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        /**
         * 判断TYPE广告是否准备好（是否可以展示）
         */
        @Override
        public boolean isSomeoneReady(Activity act, int adType) {
            // An exception from the lookup or from canShow counts as not ready.
            try {
                IAds ads = getAdInstance(act, adType, null);
                if (ads != null) {
                    if (ads.canShow()) {
                        return true;
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}

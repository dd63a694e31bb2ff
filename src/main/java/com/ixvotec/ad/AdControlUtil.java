/*
 * Decides whether and how to show a floating promo icon, based on a cloud-config switch read by
 * getIconType and on the lowercased build flavor. For type 1 it shows an icon through
 * CMPPromotion, using an image URL and a target URL chosen per flavor. For type 0 it starts
 * MyThread, which fetches ad material from BIANXIANMAO and shows it. For type 2 on the "yyb"
 * flavor, it shows the icon that IOrionConfig supplies. isOpen and mAct are shared between the
 * calling thread and MyThread. hideGiftIcon clears isOpen, so a response that arrives later is not
 * shown.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.ad.baidu.BuildConfig;
import com.ixvotec.base.util.GifIconInterface;
import com.ixvotec.base.util.GifIconUtil;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.internalpush.CMPPromotion;
import com.ixvotec.util.NativeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdControlUtil {
    private static AdControlUtil sInstance;
    /**
     * The constructor is public, so getInstance gives a shared instance but not necessarily the
     * only one.
     */
    public AdControlUtil() {
    }
    /**
     * Base address for the material request; MyThread appends the adPositionId query parameter.
     */
    private final String BIANXIANMAO = "http://2b.tandehao.com/adMaterialApi/getAdMaterial" ;
    public static AdControlUtil getInstance() {
        if (sInstance == null) {
            synchronized (AdControlUtil.class) {
                if (sInstance == null) {
                    sInstance = new AdControlUtil();
                }
            }
        }
        return sInstance;
    }


    /**
     * Maps the lowercased flavor to an image URL, so "XiaoMi" matches "xiaomi". A flavor with no
     * case gives "".
     */
    private String getIconUrl(){
        String iconurl = "";
        // The flavor is "baidu_zhushou", so only the baidu case matches here and the slot is
        // 201535.
        switch(BuildConfig.FLAVOR.toLowerCase()){
            case "yyb":
            case "qqb":
            case "txphone":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_TUIA_APP_KEY&adslotId=196280";
                break;
            case "wandoujia":
            case "aliplay":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_TUIA_APP_KEY&adslotId=201526";
                break;
            case "sisanjj":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_TUIA_APP_KEY&adslotId=201525";
                break;
            case "huawei":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_TUIA_APP_KEY&adslotId=200238";
                break;
            case "vivo":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_TUIA_APP_KEY&adslotId=200237";
                break;
            case "oppo":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_TUIA_APP_KEY&adslotId=200236";
                break;
            case "xiaomi":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_TUIA_APP_KEY&adslotId=200235";
                break;
            case "baidu_91":
            case "baidu_duoku":
            case "baidu_tieba":
            case "baidu_zhushou":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_TUIA_APP_KEY&adslotId=201535";
                break;
        }

        if(!TextUtils.isEmpty(iconurl)){
            // The device id is appended only to a non-empty URL, so an unknown flavor stays "" and
            // ShowGiftIcon's emptiness check still skips it.
            iconurl += ("&deviceId=" + NativeUtil.getAndroidId());
        }
        showTag("getIconUrl = " + iconurl);
        return iconurl;
    }

    /**
     * Uses the same flavor table as getIconUrl, but for the target page and without the device id.
     * ShowGiftIcon needs both results non-empty, so a flavor added to one switch must be added to
     * the other.
     */
    private String getIconToUrl(){
        String tourl = "";
        switch(BuildConfig.FLAVOR.toLowerCase()){
            case "yyb":
            case "qqb":
            case "txphone":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=196280";
                break;
            case "wandoujia":
            case "aliplay":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=201526";
                break;
            case "sisanjj":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=201525";
                break;
            case "huawei":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=200238";
                break;
            case "vivo":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=200237";
                break;
            case "oppo":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=200236";
                break;
            case "xiaomi":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=200235";
                break;
            case "baidu_91":
            case "baidu_duoku":
            case "baidu_tieba":
            case "baidu_zhushou":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=201535";
                break;
        }

        showTag("getIconToUrl = " + tourl);
        return tourl;
    }

    //获取变现猫广告位id
    private String getAdPositionId(){
        // Returns "", so the type-0 branch of ShowGiftIcon fails its emptiness check and never
        // starts MyThread.
        String adpositionid = "";
        showTag("getIconToUrl = " + adpositionid);
        return adpositionid;
    }

    /**
     * Maps the flavor to an interstitial page URL and returns "" for any flavor with no case, so
     * callers must check for empty.
     */
    public String getIntersitialUrl(){
        String url = "";
        // This switch has no baidu case, so with the baidu flavor the result is an empty string.
        switch(BuildConfig.FLAVOR.toLowerCase()){
            case "yyb":
            case "qqb":
            case "txphone":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=196261";
                break;
            case "wandoujia":
            case "aliplay":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=201552";
                break;
            case "sisanjj":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=201536";
                break;
            case "huawei":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=200242";
                break;
            case "vivo":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=200241";
                break;
            case "oppo":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=200240";
                break;
            case "xiaomi":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=200239";
                break;
        }

        showTag("getIntersitialUrl = " + url);
        return url;
    }

    /**
     * Set true by ShowGiftIcon and false by hideGiftIcon. MyThread reads it after its network
     * call, so a hide that comes first keeps the icon from appearing.
     */
    private boolean isOpen = false;

    /**
     * A weak reference, so a running MyThread does not keep the activity alive. It stays null
     * until the first ShowGiftIcon call.
     */
    private WeakReference<Activity> mAct = null;

    /**
     * Keeps at most one fetch running. ShowGiftIcon stops the old one before starting a new one.
     */
    private MyThread myThread = null;

    /**
     * Fetches one ad's image and redirect URL off the UI thread, then posts the icon to the
     * activity with the margins and size given to the constructor.
     */
    class MyThread extends Thread{
        /**
         * Kept as a field so that stopTask, called from another thread, can disconnect the request
         * in progress.
         */
        HttpURLConnection connection;

        private int leftMargin;
        private int bottomMargin;
        private int width;
        private int height;

        public MyThread(int left, int bottom, int wid, int hei){
            leftMargin = left;
            bottomMargin = bottom;
            width = wid;
            height = hei;
        }

        /**
         * Disconnecting makes the blocked connect or read in run throw an IOException, which run
         * catches. The field is then cleared, so a second call does nothing.
         */
        public void stopTask(){
            if(connection != null){
                connection.disconnect();
                connection = null;
                showTag("stopTask = ");
            }
        }

        @Override
        public void run(){
            super.run();
            try {
                // The position id is URL-encoded as UTF-8 before it joins the query string.
                URL url = new URL(BIANXIANMAO + "?adPositionId=" +
                        URLEncoder.encode(getAdPositionId(), "UTF-8"));
                showTag("bxm, url = " + url.getPath());
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(20000);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setUseCaches(true);
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                connection.connect();
                // Any response other than 200 is ignored without logging, and the finally block
                // still disconnects.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 获得结果码
                    InputStream is = connection.getInputStream();
                    BufferedReader bufrea = new BufferedReader(new InputStreamReader(is));
                    String line = null;
                    StringBuilder builder = new StringBuilder();
                    // readLine drops the line breaks, so the lines are joined with none. JSON
                    // still parses, because whitespace between tokens is optional.
                    while ((line = bufrea.readLine()) != null) {
                        builder.append(line);
                    }
                    JSONObject mobj = new JSONObject(builder.toString());
                    if (mobj.has("returnValue")) {
                        // returnValue holds a JSON document as a string, so it is parsed a second
                        // time. A missing imgUrl or redirectUrl makes getString throw
                        // JSONException, which is caught below.
                        String sunOjbstr = mobj.getString("returnValue");
                        JSONObject subOjb = new JSONObject(sunOjbstr);
                        final String imgUrl = subOjb.getString("imgUrl");
                        final String redirectUrl = subOjb.getString("redirectUrl");
                        showTag("bxm, imgUrl=" + imgUrl + " redirectUrl=" + redirectUrl);
                        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(redirectUrl)) {
                            // Checked only after the response arrives. If hideGiftIcon has run
                            // meanwhile, nothing is shown.
                            if(isOpen) {
                                if(mAct.get() != null){
                                    mAct.get().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CMPPromotion.showGifIcon(mAct.get(), leftMargin, bottomMargin, width, height,
                                                    imgUrl, redirectUrl);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally{
                // Disconnects on every outcome and clears the field, so a later stopTask does
                // nothing.
                if(connection != null){
                    connection.disconnect();
                    connection = null;
                }
            }
        }
    }

    /**
     * The screen width in pixels, where -1 means not yet measured. The first ShowGiftIcon call
     * measures it, and every later call reuses it, even with another activity.
     */
    private int pmWidth = -1;
    /**
     * Records the open state and activity, then branches on getIconType. Value 2 (yyb flavor only)
     * uses the IOrionConfig icon, 1 uses the flavor URLs, 0 starts MyThread, and any other value
     * shows nothing. margin, width and height are used only for type 0, while types 1 and 2 use
     * the computed square size with offsettop as the vertical offset.
     */
    public void ShowGiftIcon(final Activity act, final int margin, final int offsettop, final int width, final int height){
        Log.e("getIconUrl", "ShowGiftIcon ");
        isOpen = true;
        mAct = new WeakReference<>(act);
        if(pmWidth == -1) {
            WindowManager wm = (WindowManager) act.getSystemService(Activity.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            pmWidth = dm.widthPixels;
        }
        // 以1080像素宽的屏幕为基准缩放图标尺寸
        float xFloat = (float) pmWidth / 1080;
        // The icon size is 150 scaled by width/1080. For 1080 px that is 150, and for 720 px it is
        // 150 × 0.6667, which gives 100.
        final int dpWidthInPx = (int)(150 * xFloat);
        // The flavor is "baidu_zhushou", so this test is false and the Orion branch does not run.
        // When taken, it needs setOrionConfig to have been called.
        if(BuildConfig.FLAVOR.toLowerCase().equals("yyb")){
            // getIconType reads the cloud config again on each call. Value 2 returns early, so the
            // type-1 and type-0 branches do not also run.
            if(getIconType() == 2) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PublicMethodUtil.getInst().getOrionConfig().onIconShow();
                        final String iconurl = PublicMethodUtil.getInst().getOrionConfig().getIconUrl();
                        // The left position is pmWidth - dpWidthInPx/2. For a 1080 px screen that
                        // is 1080 - 75 = 1005.
                        GifIconUtil.show(act, pmWidth - dpWidthInPx / 2, offsettop, dpWidthInPx, dpWidthInPx, iconurl, new GifIconInterface() {
                            @Override
                            public void OnClick() {
                                PublicMethodUtil.getInst().getOrionConfig().onIconClick(act);
                            }
                        });
                    }
                });
                return;
            }
        }

        if(getIconType() == 1){
            // Both URLs must be non-empty, so a flavor with no case in either switch shows no
            // icon.
            if(isInteractiveModel() &&
                    !TextUtils.isEmpty(getIconUrl()) &&
                    !TextUtils.isEmpty(getIconToUrl())){
                showTag("showGifIcon");
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CMPPromotion.showGifIcon(act, pmWidth - dpWidthInPx / 2, offsettop, dpWidthInPx, dpWidthInPx,
                                getIconUrl(), getIconToUrl());
                    }
                });
            }
        }else if(getIconType() == 0){
            if(isBianXianMaoModel() && !TextUtils.isEmpty(getAdPositionId())) {
                // Stops the previous fetch's connection before a new thread replaces it, so only
                // the newest request is kept in myThread.
                if(myThread != null){
                    myThread.stopTask();
                    myThread = null;
                }

                if(myThread == null) {
                    myThread = new MyThread(margin, offsettop, width, height);
                    myThread.start();
                }
            }
        }
    }

    /**
     * Clears isOpen before posting the removal, so a MyThread response still in flight will not
     * show the icon. It does not stop myThread itself.
     */
    public void hideGiftIcon(final Activity actl){
        isOpen = false;

        actl.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CMPPromotion.hideGifIcon(actl);
            }
        });
    }

    //模式测试
    private boolean isInteractiveModel(){
        return true;
    }

    private boolean isBianXianMaoModel(){
        showTag("isBianXianMaoModel = false");
        return false;
    }

    /**
     * Reads the taptap switch from cloud config with default 0. Only the value 1 counts as open.
     */
    public boolean isCloudOpen(){
        int close = CloudConfigGetter.getInstance().getIntValue(2, "section_ad_priority", "switch_taptap_sdk", 0);
        showTag("isCloudOpen = " + (close == 1));
        return close == 1;
    }

    /**
     * Returns the raw config value with default 0 when the key is absent, which selects the
     * MyThread branch in ShowGiftIcon.
     */
    public int getIconType(){
        int iconType = CloudConfigGetter.getInstance().getIntValue(2, "section_ad_priority", "switch_interad_sdk", 0);
        showTag("getIconType = " + iconType);
        return iconType;
    }

    /**
     * Starts false and nothing here sets it, so showTag messages are not logged.
     */
    private boolean isShowtag = false;
    private void showTag(String msg){
        if(isShowtag){
            Log.d("AdControlUtil", msg);
        }
    }
}

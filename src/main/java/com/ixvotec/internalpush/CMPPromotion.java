/*
 * A static facade that lets the game ask whether each promotion slot may show and then show it:
 * open screen, insert screen, result page, setting page, family games, small and rewarded videos,
 * a GIF icon and a web page. Every method only forwards to a singleton or a static helper and
 * sometimes logs the outcome under the "internal_push" tag. Card data travels as JSON strings: a
 * get*Data call returns one, and the matching click* call rebuilds the info object from that same
 * string, so callers should pass back exactly what they received. The two red-dot checks read the
 * InternalPushManager init flags and use Family's priority answer to decide between the setting
 * page and family games when both want a dot.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.base.util.Configure;
import com.ixvotec.base.util.GifIconUtil;
import com.ixvotec.internalpush.data.InfoForShow;
import com.ixvotec.internalpush.data.InfoForShowFamily;
import com.ixvotec.internalpush.data.InfoForShowResultPg;
import com.ixvotec.internalpush.data.InfoForShowSetting;
import com.ixvotec.internalpush.utils.CommonUtil;
import com.ixvotec.internalpush.video.InnerPushVideoManager;
import com.ixvotec.internalpush.video.SmallVideoResult;
import com.ixvotec.internalpush.video.SmallVideoSetting;
import com.ixvotec.webview.ui.WebViewActivity;

public class CMPPromotion {


    /**
     * 更改语言
     *
     * @return
     */
    public static boolean changeLanguage(String language, String defultLanguage) {
        return CloudHeplerProxy.changeLanguage(language, defultLanguage);
    }

    /**
     * 是否能展示游戏开屏推荐
     *
     * @param context
     * @return
     */
    public static boolean canShowOpenScreen(Context context, int scene, boolean withGDT) {
        // Scene and withGDT are passed through unchanged; the result is logged and returned as is.
        boolean canShow = OpenScreen.getInst().canShow(context, scene, withGDT);
        CMLog.d("internal_push", "CMPPromotion.canShowOpenScreen  scenes:" + scene + "    isNewPlayer:" + withGDT + "   canShowOpenScreen:" + canShow);
        return canShow;
    }


    /**
     * 展示游戏开屏
     *
     * @param act
     */
    public static void showOpenScreen(Activity act) {
        OpenScreen.getInst().show(act);
    }


    /**
     * 插屏是否能展示
     *
     * @param context
     * @return
     */
    public static boolean canShowInsertScreen(Context context) {
        // Scene 0 and withGDT false are fixed here, so callers cannot pick a scene for the insert
        // screen.
        return InsertScreen.getInst().canShow(context, 0, false);
    }


    /**
     * 展示插屏
     *
     * @param act
     */
    public static void showInsertScreen(Activity act) {
        InsertScreen.getInst().show(act);
    }


    /**
     * 获取游戏结果页推荐能否展示
     *
     * @param context
     * @return
     */
    public static boolean canShowResultCard(Context context, int scene, boolean withGDT) {
        boolean canShow = ResultPage.getInst().canShow(context, scene, withGDT);
        CMLog.d("internal_push", "CMPPromotion.canShowResultCard:" + canShow);
        return canShow;
    }


    /**
     * 获取游戏结果页推荐数据
     *
     * @return
     */
    public static String getResultCardData(Context context) {
        // Returns the serialized card, which is what clickResultCard expects back later.
        String strInfoForShow = ResultPage.getInst().getInfoForShow(context);
        CMLog.d("internal_push", "getResultCardData  json:" + strInfoForShow);
        return strInfoForShow;
    }

    /**
     * 获取游戏结果页推荐数据(无table)
     *
     * @return
     */
    public static InfoForShowResultPg getResultCardDataNt(Context context) {
        return ResultPage.getInst().getInfoForShowNt(context);
    }

    /**
     * 点击游戏结果页推荐卡片
     *
     * @param strInfoForShow
     */
    public static void clickResultCard(Context context, String strInfoForShow) {
        // Parses the string into a new InfoForShowResultPg, so a string not produced by
        // getResultCardData may not yield a valid card.
        ResultPage.getInst().onClickAd(context, new InfoForShowResultPg(strInfoForShow));
    }


    /**
     * 设置页是否展示小红点
     *
     * @param context
     * @return
     */
    public static boolean canShowSettingCardRedDot(Context context) {
        boolean canShow = Setting.getInst().canShowRedDot(context);
        CMLog.d("internal_push", "CMPPromotion.canShowSettingCardRedDot  设置页是否有红点:" + canShow);
        // Family is consulted only if its init flag is set; the short-circuit keeps
        // Family.getInst() untouched otherwise, and Setting's own answer stands.
        if (canShow && InternalPushManager.isFamilyGameInit && Family.getInst().canShowRedDot(context)) {
            //有红点展示,取优先级
            boolean familyGameRedDotPriorityHighter = Family.getInst().isRedDotPriorityHigherThanSetting(context);
            // canShow is already true here, so the result is just the negation of Family's
            // priority: if Family has priority, Setting's dot is dropped.
            canShow = (canShow && !familyGameRedDotPriorityHighter);
            CMLog.d("internal_push", "CMPPromotion.canShowSettingCardRedDot   家族游戏是否展示红点优先:" + familyGameRedDotPriorityHighter);
        }

        CMLog.d("internal_push", "CMPPromotion.canShowSettingCardRedDot 最终优先级展示红点:" + canShow);
        return canShow;
    }

    /**
     * 是否能展示设置页推荐
     *
     * @param context
     * @return
     */
    public static boolean canShowSettingCard(Context context) {
        return Setting.getInst().canShowSettingCard(context);
    }


    /**
     * 获取设置页推荐数据
     *
     * @return
     */
    public static String getSettingCardData(Context context) {
        // Same string form that clickSettingCard parses back into an InfoForShowSetting.
        String strInfoForShow = Setting.getInst().getInfoForShow(context);
        CMLog.d("internal_push", "getSettingCardData  data:" + strInfoForShow);
        return strInfoForShow;
    }


    /**
     * 获取设置页推荐数据(无table)
     *
     * @return
     */
    public static InfoForShowSetting getSettingCardDataNt(Context context) {
        return Setting.getInst().getInfoForShowNt(context);
    }


    /**
     * 点击设置页推荐卡片
     *
     * @param strInfoForShow
     */
    public static void clickSettingCard(Context context, String strInfoForShow) {
        CMLog.d("internal_push", "CMPPromotion.clickSettingCard");
        Setting.getInst().onClickAd(context, new InfoForShowSetting(strInfoForShow));
    }

    /**
     * 家族游戏页是否展示小红点
     *
     * @param context
     * @return
     */
    public static boolean canShowFamilyGamesRedDot(Context context) {
        boolean canShow = Family.getInst().canShowRedDot(context);
        CMLog.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot  家族游戏是否有红点:" + canShow);

        if (canShow && InternalPushManager.isSettingInit && Setting.getInst().canShowRedDot(context)) {
            //有红点展示,取优先级
            boolean familyGamesRedDotPriorityHighter = Family.getInst().isRedDotPriorityHigherThanSetting(context);
            // Mirror of the Setting check: with both dots present and both modules initialised,
            // Family shows only when it has priority. So for one priority answer exactly one of
            // the two pages keeps its dot, e.g. priority true gives Family true and Setting false.
            canShow = (canShow && familyGamesRedDotPriorityHighter);
            CMLog.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot   家族游戏是否展示红点优先:" + familyGamesRedDotPriorityHighter);
        }
        CMLog.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot 最终优先级展示红点:" + canShow);
        return canShow;
    }


    /**
     * 是否能展示家族游戏推荐
     *
     * @param context
     * @return
     */
    public static boolean canShowFamilyGamesCard(Context context) {
        return Family.getInst().canShowFamilyCard(context);
    }


    /**
     * 获取家族游戏页推荐数据
     *
     * @return
     */
    public static String getFamilyGamesData(Context context) {
        String strInfoForShow = Family.getInst().getInfoForShow(context);
        CMLog.d("internal_push", "getFamilyGamesData  json:" + strInfoForShow);
        return strInfoForShow;
    }

    /**
     * 点击家族游戏页推荐卡片
     *
     * @param strInfoForShow
     */
    public static void clickFamilyGameCard(Context context, String strInfoForShow) {
        CMLog.d("internal_push", "CMPPromotion.clickFamilyGameCard");
        // The string should come from getFamilyGamesData so it parses into a valid
        // InfoForShowFamily.
        Family.getInst().onClickAd(context, new InfoForShowFamily(strInfoForShow));
    }


    /**
     * 判定应用是否安装
     *
     * @param context
     * @param jsonDataForShow
     * @return
     */
    public static boolean isInnerPushAppInstalled(Context context, String jsonDataForShow) {
        CMLog.d("internal_push", "CMPPromotion.isInnerPushAppInstalled  jsonDataForShow:" + jsonDataForShow);
        boolean isInstalled = false;
        // Null or empty JSON returns false without parsing or logging the result.
        if (!TextUtils.isEmpty(jsonDataForShow)) {
            // The generic InfoForShow is enough here, so a card string from any page can be
            // checked.
            InfoForShow sh = new InfoForShow();
            sh.fromJson(jsonDataForShow);
            isInstalled = CommonUtil.isInnerPushAppInstalled(context, sh);

            CMLog.d("internal_push", "CMPPromotion.isInnerPushAppInstalled  isInstalled:" + isInstalled);
        }

        return isInstalled;
    }


    /**
     * 设置小视频参数
     *
     * @param fontSize
     * @param fontColor
     * @param bgColor
     * @param iconColor
     */
    public static void setSmallVideoAttributes(float fontSize, String fontColor, String bgColor, String iconColor) {
        // Both the setting and result small videos use this one VideoPopManager instance, so these
        // attributes apply to both.
        VideoPopManager.getInstance().setAttributes(fontSize, fontColor, bgColor, iconColor);
    }

    public static boolean canShowSettingSmallVideo(int scene, boolean withGDT) {
        return SmallVideoSetting.isPlayable(scene, withGDT);
    }

    public static boolean showSettingSmallVideo(Activity activity, int margin_left, int margin_bot, int width, int hight, int scene) {
        CMLog.d("internal_push", "CMPPromotion showSettingSmallVideo");
        // The boolean returned by startPlay is passed straight back to the caller.
        return SmallVideoSetting.startPlay(activity, margin_left, margin_bot, width, hight, scene);
    }

    public static void hideSettingSmallVideo(Activity activity) {
        // The hide flag is set before the popup is hidden; the result-page hide below makes the
        // same two calls on the same manager, so either method hides whatever popup it holds.
        VideoPopManager.getInstance().setHide(true);
        VideoPopManager.getInstance().hide(activity);
    }

    public static boolean canShowResultSmallVideo(int scene, boolean withGDT) {
        return SmallVideoResult.isPlayable(scene, withGDT);
    }

    public static boolean showResultSmallVideo(Activity activity, int margin_left, int margin_bot, int width, int hight, int scene) {
        CMLog.d("internal_push", "CMPPromotion showResultSmallVideo");
        return SmallVideoResult.startPlay(activity, margin_left, margin_bot, width, hight, scene);
    }

    public static void hideResultSmallVideo(Activity activity) {
        VideoPopManager.getInstance().setHide(true);
        VideoPopManager.getInstance().hide(activity);
    }

    public static boolean canShowRewardedVideo(int scene, boolean withGDT) {
        return InnerPushVideoManager.isPlayable(scene, withGDT);
    }

    public static boolean canShowHitTopRewardedVideo(int shipAccount, boolean withGDT) {
        // The first argument is passed through unchanged as the hit-top check's first parameter.
        return InnerPushVideoManager.isHitTopPlayable(shipAccount, withGDT);
    }

    public static boolean showRewardedVideo(int shipAccount) {
        // Returns whatever startPlay reports.
        return InnerPushVideoManager.startPlay(shipAccount);
    }

    public static void setDebugModel(boolean showDebugLog){
        CMLog.setDebugModel(showDebugLog);
    }

    public static void reportData(String tableName,String jsonStr){
        // Tables whose name contains the configured product prefix go to reportNeituiSdkApp with
        // true; every other name goes to plain reportData. If the prefix were "abc_", "abc_click"
        // would take the first branch. A null tableName throws a NullPointerException on contains.
        if (tableName.contains(Configure.getProductTableNamePrefix())){
            IxvoTecSDK.reportNeituiSdkApp(tableName,jsonStr,true);
        }else{
            IxvoTecSDK.reportData(tableName,jsonStr);
        }
    }

    public static void startWebView(String url){
        // Opens with IxvoTecSDK.mContext rather than a caller-supplied Activity, so that context
        // must already be set.
        WebViewActivity.StartWebViewActivity(IxvoTecSDK.mContext,url,0);
    }

    public static void showGifIcon(Activity activity, int leftDistance, int topDistance, int width, int height, String iconUrl, String openUrl) {
        // Position, size and both URLs are forwarded unchanged; hideGifIcon should be called with
        // the same activity to remove the icon.
        GifIconUtil.show(activity,leftDistance,topDistance,width,height,iconUrl,openUrl);
    }

    public static void hideGifIcon(Activity activity) {
        GifIconUtil.hide(activity);
    }

}

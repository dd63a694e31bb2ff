/*
 * Pulls cloud config for the given language, with English as the fallback.
 */
package com.ixvotec.internalpush;

/**
 *
 * 调用SDK切换语言模式进行对应的语言配置拉取
 */

public class CMPCloudConfigUtils {
    public static void pullCloudConfigData(String defultLanguage){
        CMPPromotion.changeLanguage(defultLanguage,"en");
    }
}

// Stand-in for NativeUtil, the game engine's native (cocos2d-x C++) bridge (not the real engine):
// it answers from the language texts and diamond, coin and HP counts the host set.
package com.ixvotec.util;

import java.util.HashMap;
import java.util.Map;

public class NativeUtil {

    private static final Map<String, String> sLanguageTexts = new HashMap<String, String>();
    private static int sDiamond;
    private static int sCurCoin;
    private static int sCurHP;

    public static void setLanguageText(String key, String text) {
        sLanguageTexts.put(key, text);
    }

    public static void setDiamond(int diamond) {
        sDiamond = diamond;
    }

    public static void setCurCoin(int coin) {
        sCurCoin = coin;
    }

    public static void setCurHP(int hp) {
        sCurHP = hp;
    }

    public static String getLanguageTextByKey(String key) {
        return sLanguageTexts.get(key);
    }

    public static int getDiamond(boolean flag) {
        return sDiamond;
    }

    public static int getCurCoin(boolean flag) {
        return sCurCoin;
    }

    public static int getCurHP(boolean flag) {
        return sCurHP;
    }
}

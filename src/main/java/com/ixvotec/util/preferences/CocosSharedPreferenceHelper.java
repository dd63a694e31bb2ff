package com.ixvotec.util.preferences;

import android.content.Context;

import com.ixvotec.tile2.GameApp;

/**
 * Reads the values the cocos2d-x engine keeps in its SharedPreferences file.
 */
public class CocosSharedPreferenceHelper {

	public static int getLevel() {
		return GameApp.mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getInt("level", 0);
	}
}

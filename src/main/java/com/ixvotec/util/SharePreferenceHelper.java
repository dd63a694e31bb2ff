package com.ixvotec.util;

import android.preference.PreferenceManager;

import com.ixvotec.tile2.GameApp;

public class SharePreferenceHelper {

	public static void setBoolean(String key, boolean value) {
		// commit, not apply: the H5 screen writes this just before its process may be killed.
		PreferenceManager.getDefaultSharedPreferences(GameApp.mContext).edit().putBoolean(key, value).commit();
	}
}

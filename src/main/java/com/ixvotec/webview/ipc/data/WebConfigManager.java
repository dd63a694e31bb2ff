package com.ixvotec.webview.ipc.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the game process hands the H5 page. The H5 screen may run in its own process, so every
 * access opens the file with MODE_MULTI_PROCESS (which re-reads it when another process changed
 * it) and writes are committed at once.
 */
public class WebConfigManager {

	private static volatile WebConfigManager sInstance;
	private final Context mContext;

	private WebConfigManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static WebConfigManager getInstanse(Context context) {
		if (sInstance == null) {
			synchronized (WebConfigManager.class) {
				if (sInstance == null) {
					sInstance = new WebConfigManager(context);
				}
			}
		}
		return sInstance;
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences("web_config", Context.MODE_MULTI_PROCESS);
	}

	public void setStringValue(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public void setIntValue(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public String getStringValue(String key) {
		return getPreferences().getString(key, "");
	}

	public int getIntValue(String key) {
		return getPreferences().getInt(key, 0);
	}
}

package com.ixvotec.tile2;

import android.app.Application;
import android.content.Context;

/**
 * The game's Application. mContext is set in onCreate, in every process of the app, so the helpers
 * and the H5 screen can reach the application context.
 */
public class GameApp extends Application {

	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	}
}

/*
 * Adds nothing to GameApp, so its onCreate still sets GameApp.mContext.
 */
package com.ixvotec;

import com.ixvotec.tile2.GameApp;

public class SanApplication extends GameApp {
}

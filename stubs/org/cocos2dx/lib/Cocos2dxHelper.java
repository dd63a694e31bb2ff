// Stand-in for cocos2d-x's Cocos2dxHelper, the game engine's Java helper (not the real engine):
// only the call the H5 screen makes; it keeps the activity it is handed.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    private static Activity sActivity;

    public static void initByService(Activity activity) {
        sActivity = activity;
    }
}

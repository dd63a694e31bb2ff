// Stand-in for the Baidu DK platform SDK (not the real SDK): only the call BaseApplication makes, doing nothing.
package com.duoku.platform.single;

import android.content.Context;

public class DKPlatform {

    private static final DKPlatform sInstance = new DKPlatform();

    public static DKPlatform getInstance() {
        return sInstance;
    }

    public void invokeBDInitApplication(Context context) {
    }
}

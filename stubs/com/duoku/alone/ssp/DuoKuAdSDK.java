// Stand-in for the DuoKu ad SDK (not the real SDK): only the calls BaseApplication makes, doing nothing.
package com.duoku.alone.ssp;

import android.content.Context;

public class DuoKuAdSDK {

    private static final DuoKuAdSDK sInstance = new DuoKuAdSDK();

    public static DuoKuAdSDK getInstance() {
        return sInstance;
    }

    public void initApplication(Context context) {
    }

    public void setOnline(boolean online, Context context) {
    }

    public void setDebug(boolean debug) {
    }
}

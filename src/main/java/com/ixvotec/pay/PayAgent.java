/*
 * Base class of the carrier payment agents: the host forwards its Activity lifecycle calls here
 * and starts a purchase with pay, whose outcome comes back on the PayCallback. getSyncReqArgs
 * gives null unless a subclass overrides it.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.content.Intent;

import com.ixvotec.PublicMethodUtil;

public abstract class PayAgent {

    public abstract void pay(String productId, int count, PayCallback callback);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public String[] getSyncReqArgs() {
        return null;
    }

    /**
     * Hands the exit to the host.
     */
    public void exitGame(Activity activity) {
        PublicMethodUtil.getInst().onGameExit();
    }
}

/*
 * Routes a pay request made of seven session and token strings through one process-wide instance,
 * with static helpers for a build-flavor check and an argument-count check.
 */
package com.ixvotec.pay;

import com.ixvotec.ad.baidu.BuildConfig;
import com.ixvotec.pay.ipc.PayManagerIPCInvoker;
import com.ixvotec.pay.ipc.PayServiceLogic;
import com.ixvotec.system.RuntimeCheck;

/**
 * 支付操作流程管理类<br>
 * 可能存在跨进程调用：在service进程中直接执行，否则通过IPC转发
 */
public class PayManager implements IPay {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile PayManager sInstance;

    public static PayManager getInstance() {
        if (sInstance == null) {
            synchronized (PayManager.class) {
                if (sInstance == null) {
                    sInstance = new PayManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Used only from the non-service branch of pay().
     */
    private IPay mIPCInvoker = new PayManagerIPCInvoker();

    private PayManager() {

    }

    @Override
    public void pay(String sessionId, String sessionType, String openId, String openKey, String payToken, String pf, String pfkey) {
        //被ServiceLogic调用
        if (RuntimeCheck.IsServiceProcess()) {
            PayServiceLogic.getInstance().pay(sessionId, sessionType, openId, openKey, payToken, pf, pfkey);
        }
        //调用ServiceLogic
        else {
            mIPCInvoker.pay(sessionId, sessionType, openId, openKey, payToken, pf, pfkey);
        }
    }

    public static boolean isYingyongbao() {
        // Compares the build's product flavor with one fixed name and is true only for that
        // flavor.
        return BuildConfig.FLAVOR.equals("yingyongbao");
    }

    public static boolean isVaildData(String... args) {
        // True only for a non-null array of exactly seven strings, matching the seven parameters
        // of pay(); six arguments, for example, give false.
        return (args != null) && (args.length == 7);
    }

}

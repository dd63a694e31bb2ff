/*
 * Picks the carrier PayAgent at run time. init or initSimPay stores the context weakly and, in the
 * main process only, loads the native library megjb and primes NetworkOperater. get and
 * getMobilePay then map the NetworkOperater type to DianXinPay, UniPay or the MobPayAgentHolder
 * agent, after registering the last one with the public-method helper. get returns null for an
 * unmatched type or a lost context, while getMobilePay falls back to the CHINA_MOBILE_PAY agent.
 */
package com.ixvotec.pay;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.pay.DxPay.pay.DianXinPay;
import com.ixvotec.pay.UniPay.unipay.UniPay;
import com.ixvotec.pay.YdPay.pay.MobPayAgentHolder;
import com.ixvotec.pay.YdPay.util.GameExitHelper;
import com.ixvotec.util.NetworkOperater;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.List;

public class SanWangPayAgentHolder {

    /**
     * These values are compared with NetworkOperater.getType results by this class and
     * SanWangProductInfoGenerator.
     */
    public static final int TELECOM_PAY = 1;
    public static final int CHINA_MOBILE_PAY = 2;
    public static final int UNICOM_PAY = 3;

    /**
     * The weak reference does not keep the context alive. Once it is collected, get, getMobilePay
     * and getContext behave as if init never ran.
     */
    private static WeakReference<Context> mRef = null;

    public static PayAgent get() {
        PayAgent pa = null;
        // Without init, or after the context is collected, this returns null.
        if (mRef != null && mRef.get() != null) {
            int type = NetworkOperater.getInstance().getType(mRef.get());
            // The public-method helper must be set before this call, because it is used without a
            // null check.
            PublicMethodUtil.getInst().getiPublicMethod().setChinaMobileAgent(MobPayAgentHolder.get());
            if (type == TELECOM_PAY) {
                Log.d("SanWangPay", "use Telecom sim card");
                pa = DianXinPay.getInstance();
            } else if (type == UNICOM_PAY) {
                Log.d("SanWangPay", "use Unicom sim card");
                pa = UniPay.getInstance();
            } else if (type == CHINA_MOBILE_PAY) {
                Log.d("SanWangPay", "use China mobile sim card");
                pa = MobPayAgentHolder.get();
            }
        }
        return pa;
    }

    /**
     * Returns null before init or after the context is collected. SanWangProductInfoGenerator
     * passes this value to getType.
     */
    static Context getContext() {
        return mRef != null && mRef.get() != null ? mRef.get() : null;
    }

    public static void init(Context context) {
        mRef = new WeakReference<Context>(context);
        final String packageName = context.getPackageName();
        String processName = getProcessName(context);
        // Only the process whose name equals the package name loads the library. Any other process
        // of the app skips both steps.
        if (packageName.equals(processName)) {
            System.loadLibrary("megjb");
            NetworkOperater.getInstance().getType(context);
        }
    }

    /**
     * Does what init does, and in the main process also registers an exit listener. The listener
     * calls exitYd only while the stored context is still reachable.
     */
    public static void initSimPay(Context context) {
        mRef = new WeakReference<Context>(context);
        final String packageName = context.getPackageName();
        String processName = getProcessName(context);
        if (packageName.equals(processName)) {
            System.loadLibrary("megjb");
            NetworkOperater.getInstance().getType(context);
            Log.d("cheng", "swt onThirdExit 1");
            PublicMethodUtil.getInst().setSWTExitListener(new PublicMethodUtil.ISWTGameExit() {
                @Override
                public void onSWTExit() {
                    Log.d("cheng", "swt onThirdExit");
                    final Context context = getContext();
                    if (context != null) {
                        exitYd();
                    }
                }
            });
        }
    }

    public static PayAgent getMobilePay() {
        PayAgent pa = null;
        if (mRef != null && mRef.get() != null) {
            PublicMethodUtil.getInst().getiPublicMethod().setChinaMobileAgent(MobPayAgentHolder.get());
            // The order differs from get: the agent is registered before the type is read. Any
            // type other than TELECOM_PAY or UNICOM_PAY, unknown ones included, gets the
            // CHINA_MOBILE_PAY agent.
            int type = NetworkOperater.getInstance().getType(mRef.get());
            if (type == TELECOM_PAY) {
                Log.d("SanWangPay", "use Telecom sim card");
                pa = DianXinPay.getInstance();
            } else if (type == UNICOM_PAY) {
                Log.d("SanWangPay", "use Unicom sim card");
                pa = UniPay.getInstance();
            } else {
                Log.d("SanWangPay", "default use China mobile sim card");
                pa = MobPayAgentHolder.get();
            }
        }
        return pa;
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public static String getProcessName(Context context) {
        File mCmdLine = new File("/proc/self/cmdline");
        BufferedReader reader = null;

        if (mCmdLine != null && mCmdLine.exists() && !mCmdLine.isDirectory()) {
            try {
                reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(mCmdLine)));
                String process = reader.readLine();
                if (!TextUtils.isEmpty(process)) {
                    // trim strips every char up to a space, including the NUL characters that pad
                    // cmdline.
                    return process.trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The running-process fallback is used only on Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> infos = am
                        .getRunningAppProcesses();
                if (infos != null) {
                    for(ActivityManager.RunningAppProcessInfo appProcess : infos) {
                        if(appProcess.pid == android.os.Process.myPid()) {
                            return appProcess.processName.trim();
                        }
                    }
                }
            }
        }
        // As a last resort this returns the process name declared for the application.
        return context.getApplicationInfo().processName;
    }

    public static void exitYd(){
        Log.d("cheng", "exitYd");
        GameExitHelper.GameExit();
    }
}

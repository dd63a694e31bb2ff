// Stand-in for the Unicom billing SDK (not the real SDK). It charges nothing: each payment answers
// 3, cancel (unpaid), unless a test's own call set the result code for the next payment.
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;

public class Utils {

    public interface UnipayPayResultListener {
        void PayResult(String orderinfo, int resultCode, int returnCode, String error);
    }

    private static final Utils sInstance = new Utils();
    private static int sNextResult = 3;
    /** The code and order id of the last payment, as the project handed them. */
    public static String sLastCode;
    public static String sLastOrderId;

    public static Utils getInstances() {
        return sInstance;
    }

    public static void setNextResult(int resultCode) {
        sNextResult = resultCode;
    }

    public void payOnline(Activity activity, String code, String vacCode, String orderId,
                          UnipayPayResultListener listener) {
        sLastCode = code;
        sLastOrderId = orderId;
        int result = sNextResult;
        sNextResult = 3;
        listener.PayResult(orderId, result, 0, result == 1 ? "" : "unpaid");
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }
}

// Stand-in for the China Mobile billing SDK (not the real SDK). It charges nothing: each billing
// answers 3, cancel (unpaid), unless a test's own call set the result code for the next billing.
// Its exit dialog confirms at once.
package cn.cmgame.billing.api;

import android.app.Activity;

public class GameInterface {

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();
    }

    private static int sNextResult = 3;
    private static boolean sMusicEnabled = true;
    /** The billing index and order id of the last billing, as the project handed them. */
    public static String sLastBillingIndex;
    public static String sLastOrderId;

    public static void setNextResult(int resultCode) {
        sNextResult = resultCode;
    }

    public static void setMusicEnabled(boolean enabled) {
        sMusicEnabled = enabled;
    }

    public static void initializeApp(Activity activity) {
    }

    public static boolean isMusicEnabled() {
        return sMusicEnabled;
    }

    public static void doBilling(Activity activity, boolean useSms, boolean repeated, String billingIndex,
                                 String orderId, IPayCallback callback) {
        sLastBillingIndex = billingIndex;
        sLastOrderId = orderId;
        int result = sNextResult;
        sNextResult = 3;
        callback.onResult(result, billingIndex, null);
    }

    public static void exit(Activity activity, GameExitCallback callback) {
        callback.onConfirmExit();
    }
}

// Stand-in for the telecom EgamePay billing SDK (not the real SDK). It charges nothing: each
// payment answers cancel (unpaid) unless a test's own call set the answer for the next payment.
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {

    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    public static final int CANCEL = 3;

    private static int sNextAnswer = CANCEL;
    /** The parameters of the last payment, as the project handed them. */
    public static Map<String, String> sLastParams;

    public static void setNextAnswer(int answer) {
        sNextAnswer = answer;
    }

    public static void init(Activity activity) {
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        sLastParams = params;
        int answer = sNextAnswer;
        sNextAnswer = CANCEL;
        if (answer == SUCCESS) {
            listener.paySuccess(params);
        } else if (answer == FAILED) {
            listener.payFailed(params, -1);
        } else {
            listener.payCancel(params);
        }
    }
}

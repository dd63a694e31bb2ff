package com.ixvotec.pay;

/**
 * The host's payment callback; platform is the PublicMethodUtil.PLATFORM_* id of the agent.
 */
public interface PayCallback {
    void onSendOrderInfo(IProduct product, int platform);

    void onPayFailed(IProduct product, int platform, String... args);

    void onPayCancel(IProduct product, int platform, String... args);
}

package com.ixvotec.pay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvotec.PublicMethodUtil;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the host: registers an IPublicMethod that records its calls (name to first argument) and
 * is the PayCallback the host hands in.
 */
class TestHost implements PayCallback {
    final Map<String, Object> calls = new HashMap<>();
    volatile String result;

    TestHost(String userData) {
        PublicMethodUtil.getInst().setiPublicMethod((PublicMethodUtil.IPublicMethod) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PublicMethodUtil.IPublicMethod.class},
                (proxy, method, args) -> {
                    calls.put(method.getName(), args == null ? true : args[0]);
                    return "getUserData".equals(method.getName()) ? userData : null;
                }));
    }

    @Override
    public void onSendOrderInfo(IProduct product, int platform) {
        result = "send " + platform + " " + product.getProductId();
    }

    @Override
    public void onPayFailed(IProduct product, int platform, String... args) {
        result = "fail " + platform;
    }

    @Override
    public void onPayCancel(IProduct product, int platform, String... args) {
        result = "cancel " + platform;
    }

    /** Runs the main looper until a result comes, and hands it over. */
    String await() throws InterruptedException {
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String r = result;
        result = null;
        return r;
    }
}

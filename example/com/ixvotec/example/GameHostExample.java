/*
 * Walks the SDK from the game's side under Robolectric, printing each numbered step. The GameHost
 * is registered on the PublicMethodUtil singleton first, because SanWangPayAgentHolder.get reports
 * the China Mobile agent back to the host. The shadow SIM operator then decides which agent get
 * returns. A null agent skips the purchase but not the H5 and exit steps. The purchase needs the
 * order server listening before pay, and a loop that idles the main looper until a callback fills
 * result.
 */
package com.ixvotec.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.PublicMethodUtil;
import com.ixvotec.pay.IProduct;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.pay.PayCallback;
import com.ixvotec.pay.SanWangPayAgentHolder;
import com.ixvotec.pay.SanWangProductInfoGenerator;
import com.ixvotec.server.OrderServer;
import com.ixvotec.webview.ui.WebViewActivity;
import com.sun.net.httpserver.HttpsServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/**
 * The game's side of the SDK: registers the host's callbacks, picks the carrier agent for the SIM,
 * asks for the price list, pays one product against the order server stand-in, opens the H5
 * screen and exits. Run it with mvn -B test -Dtest=GameHostExample [-Dsim=] [-Dproduct=] [-Durl=].
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GameHostExample {

    /** The game's IPublicMethod: one fixed user, and the order id kept in memory. */
    static class GameHost implements PublicMethodUtil.IPublicMethod {
        /**
         * Keeps only the last id given to saveOrderId; nothing persists it, so it is gone with
         * this object.
         */
        private String orderId = "";
        /**
         * Four comma-separated fields, the same shape as the user data the tests pay with.
         */
        public String getUserData() { return "guest01,7,social01,1"; }
        public void saveOrderId(String id) { System.out.println("saveOrderId: " + id); orderId = id; }
        public String getOrderId() { return orderId; }
        public void setPriceCallback(String callback) { System.out.println("setPriceCallback: " + callback); }
        public void setChinaMobileAgent(PayAgent agent) { System.out.println("setChinaMobileAgent: " + agent); }
        public void onGameExit() { System.out.println("onGameExit"); }
        /**
         * The members from here on are not used in this run; they return null, zero or false, or
         * do nothing.
         */
        public String getChannelId() { return null; }
        public void checkTencentUrlLogin() { }
        public void checkDiffAccount() { }
        public void imageLoaderMyVolley(String url, ImageLoader.ImageListener imageListener) { }
        public boolean isNoWifiState(Context context) { return false; }
        public int getDiamondNum(boolean isOutSide) { return 0; }
        public boolean getPicksAdOverClickEnable() { return false; }
        public String getUUID() { return null; }
        public String getFbId() { return null; }
        public PayAgent getChinaMobileAgent() { return null; }
        public void setGLRunnable(Runnable runnable) { }
        public void reportAdClick(int platform, int type, int id, int value) { }
        public void payfail4399(int price) { }
        public void sendOrderInfo4399(String orderid, String uid, int price) { }
    }

    /**
     * Written by whichever PayCallback method fires and read by the polling loop, possibly on
     * different threads, hence volatile; it stays null until an answer arrives.
     */
    private volatile String result;

    @Test
    public void run() throws Exception {
        // Each value can be changed from the command line; the default 46003 is a China Telecom
        // code in NetworkOperater, so DianXinPay pays.
        String sim = System.getProperty("sim", "46003");
        String product = System.getProperty("product", "diamond_004");
        String url = System.getProperty("url", "https://h5.example/");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("1. application: " + app.getClass().getName());

        PublicMethodUtil.getInst().setiPublicMethod(new GameHost());
        PublicMethodUtil.getInst().setYDExitListener(() -> System.out.println("onYDExit"));
        System.out.println("2. IPublicMethod and IYDGameExit registered");

        // get reads this operator code, so it must be set before the call; an unknown code gives a
        // null agent.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(sim);
        PayAgent agent = SanWangPayAgentHolder.get();
        System.out.println("3. SIM " + sim + ": " + (agent == null ? "no agent serves this SIM" : agent.getClass().getName()));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        if (agent != null) {
            agent.onCreate(activity);
            System.out.println("4. price list");
            SanWangProductInfoGenerator.generateProductInfo();

            // Started before pay because the agent gets its order from this server; it is stopped
            // straight after the wait, whatever the outcome.
            HttpsServer server = OrderServer.start(443);
            agent.pay(product, 1, new PayCallback() {
                public void onSendOrderInfo(IProduct p, int platform) { result = "paid on " + platform + ", order " + p.getProductId(); }
                public void onPayFailed(IProduct p, int platform, String... args) { result = "failed on " + platform + " " + Arrays.toString(args); }
                public void onPayCancel(IProduct p, int platform, String... args) { result = "cancelled on " + platform + " " + Arrays.toString(args); }
            });
            // At most 500 rounds of 20 ms, about 10 seconds. Idling the main looper runs any
            // callback posted to it, and on timeout result is printed as null.
            for (int i = 0; i < 500 && result == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            server.stop(0);
            System.out.println("5. pay " + product + ": " + result);
        }

        WebViewActivity.StartWebViewActivity(app, url, 1);
        // Robolectric does not launch the activity, so the intent is taken from the shadow
        // application and the screen is built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup runs create, start and resume, so the page load has already been requested and the
        // shadow WebView reports its url.
        ActivityController<WebViewActivity> h5 = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        System.out.println("6. H5 loaded " + shadowOf(h5.get().getLayout().getWebView()).getLastLoadedUrl());
        // The printed isFinishing shows whether back closed the screen.
        h5.get().onBackPressed();
        System.out.println("   back: finishing " + h5.get().isFinishing());
        h5.destroy();

        System.out.println("7. exit");
        SanWangPayAgentHolder.exitYd();
        // exitGame goes to the host's onGameExit unless the agent overrides it.
        if (agent != null) {
            agent.exitGame(activity);
        }
    }
}

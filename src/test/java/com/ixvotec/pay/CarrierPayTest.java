/*
 * Drives the three carrier agents (DianXinPay, UniPay and the China Mobile agent from
 * MobPayAgentHolder) through pay. The carrier SDK classes are told in advance how to answer, then
 * read afterwards for the last request they got. host.await returns the callback as a string such
 * as "send 11 order id", "fail 10" or "cancel 9", the number being the platform id the agent
 * reports. One order server serves the whole class, and each test starts with a new host and
 * Activity.
 */
package com.ixvotec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.pay.DxPay.pay.DianXinPay;
import com.ixvotec.pay.UniPay.unipay.UniPay;
import com.ixvotec.pay.YdPay.cmgamesdk.CmgameSDKUtil;
import com.ixvotec.pay.YdPay.pay.MobPayAgentHolder;
import com.ixvotec.server.OrderServer;
import com.sun.net.httpserver.HttpsServer;
import com.unicom.dcLoader.Utils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * The carrier purchases against the order server stand-in, which listens on 443. Conscrypt is off:
 * as the first provider it breaks the JDK's TLS (NamedGroup fails on ECFieldF2m curves).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CarrierPayTest {

    private static HttpsServer sServer;
    private TestHost host;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Only one server can hold port 443, so it is started once for all tests and stopped after
        // the last.
        sServer = OrderServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop(0);
    }

    @Before
    public void setUp() {
        // A new host per test, so calls recorded by an earlier test cannot satisfy an assertion
        // here.
        host = new TestHost("fallback,7,social,1");
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void telecomPaysWithTheServersOrderId() throws Exception {
        DianXinPay.getInstance().onCreate(activity);
        EgamePay.setNextAnswer(EgamePay.SUCCESS);
        DianXinPay.getInstance().pay("diamond_004", 1, host);
        String result = host.await();
        // The order id the SDK got as cpParams must match the one in the success string and the
        // one saved on the host; toolsPrice "10" is the table price of diamond_004.
        String orderId = EgamePay.sLastParams.get("cpParams");
        assertEquals("send 11 " + orderId, result);
        assertEquals(orderId, host.calls.get("saveOrderId"));
        assertEquals("10", EgamePay.sLastParams.get("toolsPrice"));

        // No answer is set for this call, and the test expects a cancel carrying an order id
        // different from the first.
        DianXinPay.getInstance().pay("diamond_004", 1, host);
        assertEquals("cancel 11", host.await());
        assertFalse(orderId.equals(EgamePay.sLastParams.get("cpParams")));
        EgamePay.setNextAnswer(EgamePay.FAILED);
        DianXinPay.getInstance().pay("diamond_004", 1, host);
        assertEquals("fail 11", host.await());

        // a host that registered no IPublicMethod still hears of the success
        PublicMethodUtil.getInst().setiPublicMethod(null);
        EgamePay.setNextAnswer(EgamePay.SUCCESS);
        DianXinPay.getInstance().pay("diamond_004", 1, host);
        result = host.await();
        assertEquals("send 11 " + EgamePay.sLastParams.get("cpParams"), result);
    }

    @Test
    public void telecomFailsForAnUnknownProductOnly() throws Exception {
        DianXinPay.getInstance().onCreate(activity);
        // Cleared so that a null afterwards proves an unknown product fails before the SDK is
        // called; the failure comes back at once, so host.result is read without await.
        EgamePay.sLastParams = null;
        DianXinPay.getInstance().pay("unknown", 1, host);
        assertEquals("fail 11", host.result);
        assertNull(EgamePay.sLastParams);
        // the agent encodes the query: the server reads "a+b" and accepts the sign
        TestHost plus = new TestHost("fallback,7,a+b,0");
        DianXinPay.getInstance().pay("diamond_004", 1, plus);
        assertEquals("cancel 11", plus.await());
    }

    @Test
    public void unicomPaysWithTheCodeOfColumn9() throws Exception {
        UniPay.getInstance().onCreate(activity);
        Utils.setNextResult(1);
        UniPay.getInstance().pay("diamond_005", 1, host);
        String result = host.await();
        assertEquals("send 10 " + Utils.sLastOrderId, result);
        // "009" is the Unicom code that ProductTablesTest also expects for diamond_005.
        assertEquals("009", Utils.sLastCode);
        assertEquals(Utils.sLastOrderId, host.calls.get("saveOrderId"));

        Utils.setNextResult(2);
        UniPay.getInstance().pay("diamond_005", 1, host);
        assertEquals("fail 10", host.await());
        // Without a new setNextResult, this call is expected to fail as well.
        UniPay.getInstance().pay("diamond_005", 1, host);
        assertEquals("fail 10", host.await());
        // unknown product: no productCode, the server refuses
        Utils.sLastCode = null;
        UniPay.getInstance().pay("unknown", 1, host);
        assertEquals("fail 10", host.await());
        assertNull(Utils.sLastCode);
    }

    @Test
    public void chinaMobileBillsWithTheIndexOfColumn8() throws Exception {
        PayAgent agent = MobPayAgentHolder.get();
        agent.onCreate(activity);
        GameInterface.setNextResult(1);
        agent.pay("diamond_006", 1, host);
        String result = host.await();
        assertEquals("send 9 " + GameInterface.sLastOrderId, result);
        // "006" is the China Mobile billing index of diamond_006.
        assertEquals("006", GameInterface.sLastBillingIndex);
        assertEquals(GameInterface.sLastOrderId, host.calls.get("saveOrderId"));

        GameInterface.setNextResult(2);
        agent.pay("diamond_006", 1, host);
        assertEquals("fail 9", host.await());
        // After the failure, a call with no result set is expected to end in cancel.
        agent.pay("diamond_006", 1, host);
        assertEquals("cancel 9", host.await());

        // CmgameSDKUtil.isMusicEnable is expected to follow the flag set on GameInterface either
        // way.
        GameInterface.setMusicEnabled(false);
        assertFalse(CmgameSDKUtil.isMusicEnable());
        GameInterface.setMusicEnabled(true);
        assertTrue(CmgameSDKUtil.isMusicEnable());
    }

    @Test
    public void userDataWithThreeFieldsStillPays() throws Exception {
        // Replaces the setUp host with user data of three fields, one fewer than the other tests
        // use.
        host = new TestHost("fallback,7,social");
        UniPay.getInstance().onCreate(activity);
        Utils.setNextResult(1);
        UniPay.getInstance().pay("diamond_005", 1, host);
        String result = host.await();
        assertEquals("send 10 " + Utils.sLastOrderId, result);
        MobPayAgentHolder.get().onCreate(activity);
        MobPayAgentHolder.get().pay("diamond_006", 1, host);
        assertEquals("cancel 9", host.await());
    }

    @Test
    public void exitsReachTheHost() {
        // A one-element array lets the lambda set a flag the test can read.
        boolean[] exited = new boolean[1];
        PublicMethodUtil.getInst().setYDExitListener(() -> exited[0] = true);
        MobPayAgentHolder.get().onCreate(activity);
        SanWangPayAgentHolder.exitYd();
        assertTrue(exited[0]);

        // DianXinPay is expected to reach the host's onGameExit through exitGame.
        DianXinPay.getInstance().exitGame(activity);
        assertNotNull(host.calls.get("onGameExit"));
    }
}

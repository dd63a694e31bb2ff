/*
 * Checks how SanWangPayAgentHolder picks an agent from the SIM operator code and what
 * NetworkOperater makes of each code, with setSim as the shared way to set that code.
 */
package com.ixvotec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.ixvotec.BaseApplication;
import com.ixvotec.pay.DxPay.pay.DianXinPay;
import com.ixvotec.pay.UniPay.unipay.UniPay;
import com.ixvotec.pay.YdPay.pay.MobPayAgentHolder;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NetworkOperater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SanWangPayAgentHolderTest {

    /**
     * Package-private so ProductTablesTest can set the SIM the same way; it changes the shadow
     * TelephonyManager that NetworkOperater reads.
     */
    static void setSim(String operator) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(operator);
    }

    @Test
    public void startRunsTheApplicationFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's application, and its onCreate has already set
        // GameApp.mContext and the holder's context to it.
        assertTrue(app instanceof BaseApplication);
        assertSame(app, GameApp.mContext);
        assertSame(app, SanWangPayAgentHolder.getContext());
    }

    @Test
    public void getPicksTheAgentOfTheSimAndRegistersTheChinaMobileAgent() {
        TestHost host = new TestHost("");
        setSim("46003");
        // A telecom code gives DianXinPay, and get also hands the China Mobile agent to the host's
        // setChinaMobileAgent.
        assertSame(DianXinPay.getInstance(), SanWangPayAgentHolder.get());
        assertSame(MobPayAgentHolder.get(), host.calls.get("setChinaMobileAgent"));
        setSim("46001");
        assertSame(UniPay.getInstance(), SanWangPayAgentHolder.get());
        setSim("46000");
        assertSame(MobPayAgentHolder.get(), SanWangPayAgentHolder.get());
        setSim("");
        // An empty operator matches no carrier, so get gives null.
        assertNull(SanWangPayAgentHolder.get());
    }

    @Test
    public void getMobilePayFallsBackToChinaMobile() {
        TestHost host = new TestHost("");
        setSim("");
        // Where get would give null, getMobilePay gives the China Mobile agent; for carrier codes
        // it still picks by carrier.
        assertSame(MobPayAgentHolder.get(), SanWangPayAgentHolder.getMobilePay());
        assertSame(MobPayAgentHolder.get(), host.calls.get("setChinaMobileAgent"));
        setSim("46011");
        assertSame(DianXinPay.getInstance(), SanWangPayAgentHolder.getMobilePay());
        setSim("46009");
        assertSame(UniPay.getInstance(), SanWangPayAgentHolder.getMobilePay());
    }

    @Test
    public void operatorCodesMapToCarriers() {
        // Row i holds the codes expected to give types[i]; the last row, including an empty code,
        // gives 0.
        String[][] codes = {
                {"46000", "46002", "46004", "46007", "46008"},
                {"46001", "46006", "46009"},
                {"46003", "46005", "46011"},
                {"46010", "31026", ""},
        };
        int[] types = {SanWangPayAgentHolder.CHINA_MOBILE_PAY, SanWangPayAgentHolder.UNICOM_PAY,
                SanWangPayAgentHolder.TELECOM_PAY, 0};
        for (int i = 0; i < codes.length; i++) {
            for (String code : codes[i]) {
                setSim(code);
                assertEquals(code, types[i], NetworkOperater.getInstance().getType(RuntimeEnvironment.getApplication()));
            }
        }
        // A null context gives 0 before any lookup.
        assertEquals(0, NetworkOperater.getInstance().getType(null));
    }
}

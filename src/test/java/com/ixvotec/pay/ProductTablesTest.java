/*
 * Checks the product tables the carrier agents load in onCreate. It covers the raw id and price
 * each carrier gives a product, the price list each generator builds and hands to the host, the
 * SanWang generator choosing its table by SIM, and Unicom's fixed gid mapping. The same product id
 * maps to a different raw id per carrier. activity_005 is left out of every price list while its
 * lookups still work.
 */
package com.ixvotec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvotec.pay.DxPay.pay.DianXinPay;
import com.ixvotec.pay.DxPay.pay.TeleProductInfoGenerator;
import com.ixvotec.pay.UniPay.pay.UniProductInfoGenerator;
import com.ixvotec.pay.UniPay.unipay.UniPay;
import com.ixvotec.pay.YdPay.pay.MobPayAgentHolder;
import com.ixvotec.pay.YdPay.pay.MobProductInfoGenerator;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ProductTablesTest {

    private TestHost host;

    @Before
    public void loadTables() {
        // Creating the host is enough for it to record the price lists the generators hand over,
        // which are read back from host.calls.
        host = new TestHost("");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Each agent's onCreate loads its table; all three run before every test.
        DianXinPay.getInstance().onCreate(activity);
        UniPay.getInstance().onCreate(activity);
        MobPayAgentHolder.get().onCreate(activity);
    }

    @Test
    public void eachAgentLoadsItsColumn() {
        // The same product gets the telecom, Unicom and China Mobile raw ids in turn; an unknown
        // product has none.
        assertEquals("dx.diamond04", TeleProductInfoGenerator.getRawProductId("diamond_004"));
        assertEquals("008", UniProductInfoGenerator.getRawProductId("diamond_004"));
        assertEquals("004", MobProductInfoGenerator.getRawProductId("diamond_004"));
        assertEquals("10", TeleProductInfoGenerator.getProductInfo("diamond_004").getPriceAmount());
        assertNull(TeleProductInfoGenerator.getRawProductId("unknown"));
    }

    @Test
    public void priceListIsSortedWithoutActivity005() throws Exception {
        // The three generators are run the same way through Supplier, their result cast to the
        // String they return.
        Supplier<?>[] generators = {TeleProductInfoGenerator::generateProductInfo,
                UniProductInfoGenerator::generateProductInfo, MobProductInfoGenerator::generateProductInfo};
        for (Supplier<?> generator : generators) {
            String list = (String) generator.get();
            assertEquals(list, host.calls.get("setPriceCallback"));
            JSONArray array = new JSONArray(list);
            // There are 13 entries in a fixed order: activity_001 first, selection_music1 at index
            // 10, and the last two in either order, which the test allows.
            assertEquals(13, array.length());
            assertEquals("activity_001", array.getJSONObject(0).getString("productId"));
            assertEquals("selection_music1", array.getJSONObject(10).getString("productId"));
            String last = array.getJSONObject(11).getString("productId") + array.getJSONObject(12).getString("productId");
            assertTrue(last, last.equals("christmastree_packagealbum_001") || last.equals("album_001christmastree_package"));
            assertTrue(!list.contains("activity_005"));
        }
        // Though left out of the list, activity_005 still has a raw id in each table, and Unicom
        // gives it no price.
        assertEquals("dx.activity5", TeleProductInfoGenerator.getRawProductId("activity_005"));
        assertEquals("011", UniProductInfoGenerator.getRawProductId("activity_005"));
        assertEquals("013", MobProductInfoGenerator.getRawProductId("activity_005"));
        assertEquals("activity_005", UniProductInfoGenerator.getProductInfo("activity_005").getProductId());
        assertNull(UniProductInfoGenerator.getPriceAmount("activity_005"));
    }

    @Test
    public void sanWangAnswersFromTheTableOfTheSim() {
        // 46003 picks the telecom table, where diamond_005 has a raw id but no price; 46001 picks
        // Unicom's, with price "20".
        SanWangPayAgentHolderTest.setSim("46003");
        assertEquals("dx.diamond05", SanWangProductInfoGenerator.getRawProductId("diamond_005"));
        assertEquals("dx.diamond05", SanWangProductInfoGenerator.getProductInfo("diamond_005").getRawProductId());
        assertNull(SanWangProductInfoGenerator.getPriceAmount("diamond_005"));
        SanWangPayAgentHolderTest.setSim("46001");
        assertEquals("009", SanWangProductInfoGenerator.getProductInfo("diamond_005").getRawProductId());
        assertEquals("20", SanWangProductInfoGenerator.getPriceAmount("diamond_005"));
        assertTrue(SanWangProductInfoGenerator.generateProductInfo().contains("\"rawProductId\":\"009\""));
        // For China Mobile, getProductInfo gives null while getRawProductId still answers.
        SanWangPayAgentHolderTest.setSim("46000");
        assertNull(SanWangProductInfoGenerator.getProductInfo("diamond_005"));
        assertEquals("005", SanWangProductInfoGenerator.getRawProductId("diamond_005"));
        assertTrue(SanWangProductInfoGenerator.generateProductInfo().contains("\"rawProductId\":\"005\""));
        // With no SIM, generateProductInfo gives null, but generateProductInfoForMobile and
        // getRawProductId fall back to the China Mobile table.
        SanWangPayAgentHolderTest.setSim("");
        assertNull(SanWangProductInfoGenerator.generateProductInfo());
        assertEquals(host.calls.get("setPriceCallback"), SanWangProductInfoGenerator.generateProductInfoForMobile());
        assertEquals("005", SanWangProductInfoGenerator.getRawProductId("diamond_005"));
    }

    @Test
    public void uniGidIsAFixedTable() {
        String[] ids = {"diamond_004", "diamond_005", "diamond_006", "activity_001", "activity_005",
                "christmastree_package", "fragment_003", "resurrection_box1", "selection_music1", "diamond_001"};
        // diamond_001 has no gid. The id is the assertion message, so a failure names its row.
        String[] gids = {"008", "009", "010", "007", "011", "012", "013", "014", "016", null};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], gids[i], UniProductInfoGenerator.getGid(ids[i]));
        }
    }
}

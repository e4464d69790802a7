package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hw.hwadsexample.ExampleLauncher;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/** Job 8: purchases verified through HwAnalyticsPurchaseSecondVerify. */
public class PurchaseTest extends HwAdsTestBase {

    @Test
    public void paidPurchaseSendsLtvPurchaseAndFirebaseEvents() throws Exception {
        ExampleLauncher.backend.registerPurchase("paid", false);
        startGame();
        ads.HwAnalyticsPurchaseSecondVerify("HwPurchase", "7.5", "USD", "paid", "coins", 0, "GPA.1", "304");
        // Exactly one PURCHASE log is expected, so a repeated verification callback would fail
        // here as well as a missing one.
        assertEquals(1, await("PURCHASE:7.5 ITEM_ID:coins", 1));
        List<Map<String, String>> ltv = sent("ltv304", "purchaseToken=paid&");
        // The first package is sent before verification (HwNoVerfy) and the second after it. The
        // expected money 6.0 is the 7.5 price × 0.8.
        assertEquals(2, ltv.size());
        assertTrue(ltv.get(0).get("callback_params").contains("HwNoVerfy"));
        assertTrue(ltv.get(1).get("callback_params").contains("\"HwLTVPurchaseVerfy\""));
        assertTrue(ltv.get(1).get("callback_params").contains("&money=6.0&"));
        List<Map<String, String>> purchase = sent("pur304", "\"7.5\"");
        assertEquals(1, purchase.size());
        // Revenue is expected with five decimals, and it is the same 6.0 as the ltv money, not the
        // 7.5 price.
        assertEquals("6.00000", purchase.get(0).get("revenue"));
        assertEquals("USD", purchase.get(0).get("currency"));
    }

    @Test
    public void testUnpaidAndBadOrdersSendOnlyWhatTheirCodeAllows() throws Exception {
        ExampleLauncher.backend.registerPurchase("test", true);
        startGame();
        ads.HwAnalyticsPurchaseSecondVerify("HwPurchase", "0.37", "USD", "test", "gems", 0, "GPA.2", "304");
        await("{\"code\":\"201\"}", 1);
        // Before this flag is set, the first test-order call only logs code 201 and no PURCHASE
        // line. After it, the same order logs PURCHASE once.
        ads.purchaseTestLog = "1";
        ads.HwAnalyticsPurchaseSecondVerify("HwPurchase", "0.37", "USD", "test", "gems", 0, "GPA.3", "304");
        assertEquals(1, await("PURCHASE:0.37 ITEM_ID:gems", 1));
        ads.HwAnalyticsPurchaseSecondVerify("HwPurchase", "0.37", "USD", "unpaid", "gold", 0, "GPA.4", "304");
        await("{\"code\":\"402\"}", 1);
        // An order id without the "GPA." prefix is expected to send no ltv package at all (checked
        // below).
        ads.HwAnalyticsPurchaseSecondVerify("HwPurchase", "0.37", "USD", "nogpa", "gold", 0, "4242", "304");
        // One HwNoVerfy package is expected for each of the two test-order calls.
        assertEquals(2, sent("ltv304", "HwNoVerfy\":\"productId=gems").size());
        assertEquals(1, sent("ltv304", "purchaseToken=unpaid&").size());
        assertEquals(0, sent("ltv304", "purchaseToken=nogpa&").size());
        assertEquals(0, sent("ltv304", "HwLTVPurchaseVerfy\":\"productId=g").size());
        assertEquals(0, sent("pur304", "0.37").size());
        assertEquals(1, logs("ITEM_ID:gems"));
        assertEquals(0, logs("ITEM_ID:gold"));
    }

    /**
     * Polls at most 50 times with 100 ms of idling each, about 5 s. It returns the count reached,
     * which may still be below n.
     */
    private int await(String text, int n) throws Exception {
        for (int i = 0; i < 50 && logs(text) < n; i++) ExampleLauncher.idle(100);
        return logs(text);
    }

    private int logs(String text) {
        int n = 0;
        // Only messages under the HwAdsMain tag count. The count includes every matching message
        // logged so far in the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HwAdsMain")) if (item.msg.contains(text)) n++;
        return n;
    }

    private List<Map<String, String>> sent(String token, String text) throws Exception {
        List<Map<String, String>> found = tracked(token);
        // String.valueOf turns a missing callback_params into "null", so such a package is dropped
        // instead of throwing.
        found.removeIf(p -> !String.valueOf(p.get("callback_params")).contains(text));
        return found;
    }
}

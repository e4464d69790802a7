/*
 * Starts the game and polls for the AB reply. It then checks that LTV revenue events carry an
 * abTest suffix while the user's AB state is on, and an empty suffix after
 * HwAnalyticsUserABTestState("no").
 */
package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hw.hwadsexample.ExampleLauncher;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Job 10, AB part: the AB reply stored as abTestParams and its suffix on the LTV events. */
public class AbTestTest extends HwAdsTestBase {

    @Test
    public void abReplyIsStoredAndTaggedOnLtvEvents() throws Exception {
        startGame();
        // Polls for at most about 3 s. If no reply comes, the next line fails on a null value
        // rather than on the assertion.
        for (int i = 0; i < 30 && ads.HwABTestValue() == null; i++) ExampleLauncher.idle(100);
        assertTrue(ads.HwABTestValue().contains("\"test_id\":\"2\""));
        ads.HwAdjustLTVRevenueEvent("adPlatform=ab1");
        ads.HwAnalyticsUserABTestState("no");
        ads.HwAdjustLTVRevenueEvent("adPlatform=ab2");
        String on = "", off = "";
        // tracked returns every ltv304 package, so the ab1 and ab2 markers tell the two events
        // apart.
        for (Map<String, String> p : tracked("ltv304")) {
            String params = p.get("callback_params");
            if (params.contains("=ab1&")) on = params;
            if (params.contains("=ab2&")) off = params;
        }
        assertTrue(on, on.matches(".*&abTest=1-[AB],2-[ABC]\"}"));
        assertTrue(off, off.endsWith("&abTest=\"}"));
    }
}

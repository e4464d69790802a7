/*
 * Drives HwAdsMain's analytics calls after start-up, then reads back the /event packages that the
 * Adjust server received. Only packages whose callback params contain this run's id are kept. Each
 * one is flattened into one line: event token, callback params, partner params, revenue. The sent
 * helper matches a line by its leading token and by every given fragment, so assertions can check
 * both what reached Adjust and what did not. The second test counts two ad-event tokens before and
 * after showing an interstitial, first with one ready and then with reloads failing.
 */
package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hw.hwadsexample.ExampleLauncher;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/** Job 9: the analytics calls as Adjust's server stand-in receives them; the interstitial ad events. */
public class AnalyticsTest extends HwAdsTestBase {
    private String sent = "";

    @Test
    public void analyticsCallsReachAdjust() throws Exception {
        startGame();
        // A nanoTime-based id marks this run's packages; it is set first through
        // hwAdjustAddTa_distinct_id so the later events carry it.
        String id = "d" + System.nanoTime();
        ads.hwAdjustAddTa_distinct_id(id, "");
        // Sent before any account id is set; the assertions expect no err304 line that holds both
        // errorCode and acc1.
        ads.HwAdjustServiceError("", "", "2002");
        ads.hwAdjustAddTa_distinct_id(id, "acc1");
        ads.HwAdjustServiceError("timeout", "4001", "2001");
        ads.HwAnalyticsUserFBValue("me@example.com", "fb77");
        ads.HwAnalyticsUserFBValue("", null);
        ads.HwAdjustTrackWithFBValue("fbev1", "me@example.com", "");
        // The purchase line is expected to contain 8.0 for an amount of "10".
        ads.HwAdjustPurchase("10", "USD", 0);
        ads.HwInitAppDayTimes();
        ads.HwAnalyticsUserLamination("5", "2", "coins");
        ads.HwAnalyticsUserNew("aeo1", "fb", "ch", "src");
        // The id goes in as the source here with an empty first argument; no package holding
        // fb_ch_<id> is expected, only a log line mentioning AEO.
        ads.HwAnalyticsUserNew("", "fb", "ch", id);
        ads.HwSplashSceenAdAnalytic();
        ads.HwAdjustLTVRevenueEvent("adPlatform=T&adRevenue=0.5");
        // The empty token is used only to flush: tracked waits for its marker, so every package
        // queued above has been sent before the scan.
        tracked("");
        for (Map<String, String> p : ExampleLauncher.adjustServer.received("/event")) {
            if (String.valueOf(p.get("callback_params")).contains(id)) {
                sent += p.get("event_token") + p.get("callback_params") + p.get("partner_params") + p.get("revenue") + "\n";
            }
        }
        assertTrue(sent("err304", "\"10.2.85_error_errorCode\"", "\"2002\""));
        assertFalse(sent("err304", "errorCode", "acc1"));
        assertTrue(sent("err304", "\"10.2.85_timeout_4001\"", "\"2001\"", "\"ta_account_id\":\"acc1\""));
        assertTrue(sent("fbev1", "{\"em\":\"me@example.com\"}"));
        assertFalse(sent("fbev1", "fb_login_id"));
        assertTrue(sent("pur304", "\"em\":\"me@example.com\"", "\"fb_login_id\":\"fb77\"", "8.0"));
        assertTrue(sent("ltv304", "\"hw_open\":\"0\""));
        assertTrue(sent("ltv304", "userValue=5&watchNumber=2&productId=coins&adRevenue=0\""));
        assertTrue(sent("aeo1", "\"HWAEO\":\"fb_ch_src\""));
        assertFalse(sent("", "fb_ch_" + id));
        assertTrue(ShadowLog.getLogsForTag("HwAdsMain").stream().anyMatch(l -> l.msg.contains("AEO")));
        assertTrue(sent("ltv304", "adPlatform=Admob&adtype=SP&adSource=Admob&adRevenue=0&"));
        assertTrue(sent("ltv304", "adPlatform=T&adRevenue=0.5&sdkVersion=10.2.85&"));
    }

    @Test
    public void interstitialShownOrNotReadyTracksItsAdEvent() throws Exception {
        startGame();
        // Counted before showing, so any packages start-up already tracked with these tokens do
        // not skew the check.
        int shown = tracked("kk2eao").size(), failed = tracked("4wh9oj").size();
        // Failure is switched on before the first show, so the reload after it fails. The second
        // show then finds nothing ready and is expected to track the other token once.
        IronSource.setLoadFailure(true);
        ads.showHwInterAd();
        ExampleLauncher.idle(100);
        assertEquals(1, heard("onInterstitialShown"));
        assertEquals(shown + 1, tracked("kk2eao").size());
        assertFalse(IronSource.isInterstitialReady());
        ads.showHwInterAd();
        assertEquals(failed + 1, tracked("4wh9oj").size());
    }

    /**
     * Each line starts with its token, so startsWith is a prefix test: "" matches every line, and
     * err304 would also match a longer token that begins with it.
     */
    private boolean sent(String token, String... parts) {
        for (String line : sent.split("\n")) {
            boolean all = line.startsWith(token);
            for (String part : parts) all &= line.contains(part);
            if (all) return true;
        }
        return false;
    }
}

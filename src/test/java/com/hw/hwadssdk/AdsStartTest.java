/*
 * Checks start-up order using the joined text of all ShadowLog messages. Each APS bid handed to
 * IronSource must appear before its format's load, and each listener must hear exactly one load.
 * The other two tests edit the served config, once to blank every APS id and once to blank only
 * the app id. Both expect IronSource.networkData to stay empty while the loads still succeed.
 */
package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

/** Job 3: ads start after the config, with APS bids handed to IronSource before the loads. */
public class AdsStartTest extends HwAdsTestBase {

    @Test
    public void adsStartWithTheAppKeyListenersAndApsBidsBeforeTheLoads() throws Exception {
        startGame();
        String log = ShadowLog.getLogs().stream().map(i -> i.msg).collect(Collectors.joining("\n"));
        assertTrue(log.contains("init: hw304isappkey"));
        // indexOf gives -1 when the line is missing, so the > 0 check catches an absent bid.
        // Comparing with the load's index then proves the order.
        int interBid = log.indexOf("setNetworkData: APS {\"INTERSTITIAL\":{\"bidInfo\":\"320x480:aps-video-304\"");
        assertTrue(interBid > 0 && interBid < log.indexOf("loadHwInterAd"));
        int bannerBid = log.indexOf("setNetworkData: APS {\"BANNER\":{\"bidInfo\":\"320x50:aps-banner-304\"");
        assertTrue(bannerBid > 0 && bannerBid < log.indexOf("onBannerAdLoaded"));
        assertEquals(1, heard("onRewardedVideoLoadSuccess"));
        assertEquals(1, heard("onInterstitialLoaded"));
        assertEquals(1, heard("onBannerLoadSuccess"));
    }

    @Test
    public void withoutApsIdsTheLoadsStartDirectly() throws Exception {
        // The regex blanks every id of the form aps-<word>-304 in the served config.
        startGameWithConfig("aps-\\w+-304", "");
        assertTrue(IronSource.networkData.isEmpty());
        assertEquals(1, heard("onInterstitialLoaded"));
        assertEquals(1, heard("onBannerLoadSuccess"));
    }

    @Test
    public void failedApsBidsStillStartTheLoads() throws Exception {
        // Only aps-app-304 is blanked, and the test expects the bids to fail without stopping
        // either load.
        startGameWithConfig("aps-app-304", "");
        assertTrue(IronSource.networkData.isEmpty());
        assertEquals(1, heard("onInterstitialLoaded"));
        assertEquals(1, heard("onBannerLoadSuccess"));
    }
}

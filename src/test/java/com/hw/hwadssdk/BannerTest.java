/*
 * Covers both banner paths. The IronSource banner is expected to be loaded during start-up,
 * attached under the content view and switched between GONE and VISIBLE. With the config's cj set
 * to "1", an AdMob banner loads only after showBanner. Its paid value is expected to reach Adjust
 * as an LTV revenue event and Firebase as Ad_Impression_Revenue1. The last test fails the first
 * loads and expects the banner and interstitial to load after the backoff once failures stop.
 */
package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.hw.hwadsexample.ExampleLauncher;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 4: the IronSource banner, the AdMob banner with conf.cj "1", and load retries. */
public class BannerTest extends HwAdsTestBase {

    @Test
    public void ironSourceBannerIsLoadedShownAndHidden() throws Exception {
        startGame();
        assertTrue(ads.isHwBannerAdLoaded());
        View banner = ads.getBannerAdView();
        // The banner is attached directly under android.R.id.content while hidden, not only when
        // first shown.
        assertSame(game.get().findViewById(android.R.id.content), banner.getParent());
        assertEquals(View.GONE, banner.getVisibility());
        ads.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        ads.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void admobBannerWithCj1PaysAnLtvRevenueAndFirebaseEvent() throws Exception {
        startGameWithConfig("\"cj\": \"0\"", "\"cj\": \"1\"");
        // The listener is registered after start-up and its callback may come off the test thread,
        // hence the copy-on-write list.
        List<Bundle> firebase = new CopyOnWriteArrayList<>();
        AppMeasurementSdk.getInstance(game.get()).registerOnMeasurementEventListener(
                (origin, name, params, time) -> { if (name.equals("Ad_Impression_Revenue1")) firebase.add(params); });
        // 1500 micros becomes 0.0015 in both sinks: "0.001500" (six decimals) in the Adjust
        // callback params and the double 0.0015 in Firebase.
        AdView.setPaidValueMicros(1500);
        // With cj "1" nothing is loaded at start-up; the load starts from showBanner.
        assertFalse(ads.isHwBannerAdLoaded());
        ads.showBanner();
        ads.showBanner(); // again before the load ends
        ExampleLauncher.idle(0);
        assertTrue(ads.isHwBannerAdLoaded());
        assertTrue(ads.getBannerHeightPx() > 0);
        ads.showBanner();
        ExampleLauncher.idle(0);
        View banner = ads.getBannerAdView();
        assertSame(game.get().findViewById(android.R.id.content), banner.getParent());
        assertTrue(tracked("ltv304").stream().anyMatch(p -> p.get("callback_params").contains(
                "adPlatform=Admob&adtype=Banner&adSource=com.google.ads.mediation.admob.AdMobAdapter&adRevenue=0.001500&")));
        // Firebase delivery is asynchronous, so this polls up to 60 times 50 ms before reading the
        // first bundle.
        for (int i = 0; i < 60 && firebase.isEmpty(); i++) ExampleLauncher.idle(50);
        assertEquals(0.0015, firebase.get(0).getDouble("value"), 1e-9);
        assertEquals("Admob", firebase.get(0).getString("adNetwork"));
        ads.hideBanner();
        // The IronSource banner stays attached and turns GONE, but hiding the AdMob banner
        // detaches it.
        assertNull(banner.getParent());
    }

    @Test
    public void failedLoadsAreRetriedAfterTheBackoff() throws Exception {
        // Failure is on before start-up so the first banner and interstitial loads fail; the 2 s
        // idle after switching it off gives the retry time to run.
        IronSource.setLoadFailure(true);
        startGame();
        assertEquals(1, heard("onBannerLoadFailed"));
        assertFalse(ads.isHwBannerAdLoaded());
        IronSource.setLoadFailure(false);
        ExampleLauncher.idle(2000);
        assertTrue(ads.isHwBannerAdLoaded());
        assertEquals(1, heard("onInterstitialLoaded"));
    }
}

package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.hw.hwadsexample.ExampleLauncher;
import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;
import com.ironsource.adqualitysdk.sdk.ISAdQualityCustomMediationRevenue;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Job 7: ad revenue of ironSource impressions, lifetime buckets and daily eCPM milestones. */
public class RevenueTest extends HwAdsTestBase {

    /**
     * Each show advances only 50 ms of looper time, with no real sleep, so slower background work
     * may still be pending when show returns.
     */
    private void show(Double revenue, int times) {
        IronSource.setImpressionRevenue(revenue);
        for (int i = 0; i < times; i++) {
            ads.showHwRewardAd("t");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Counts the /event packages whose event_token equals one of the given tokens. For example,
     * sent("a", "b") over packages a, b, a gives 3.
     */
    private int sent(String... tokens) {
        int n = 0;
        for (Map<String, String> p : ExampleLauncher.adjustServer.received("/event")) {
            for (String t : tokens) if (t.equals(p.get("event_token"))) n++;
        }
        return n;
    }

    @Test
    public void impressionRevenueGoesToAdjustFirebaseAdQualityAndPrefs() throws Exception {
        startGame();
        List<String> firebase = Collections.synchronizedList(new ArrayList<>());
        AppMeasurementSdk.getInstance(game.get()).registerOnMeasurementEventListener(
                (origin, name, params, time) -> firebase.add(name + " " + params.get("value")));
        // With 1.5 here, the expected Adjust ad_revenue of 0.003 is the 0.002 impression × 1.5.
        ads.adLTVBack = "1.5";
        // An impression with null revenue is expected to report nothing: every sink below holds
        // exactly one entry, the one from 0.002.
        show(null, 1);
        show(0.002, 1);

        int ltv = 0;
        for (Map<String, String> p : tracked("ltv304")) {
            if (p.get("callback_params").contains("adPlatform=Ironsource")) {
                assertTrue(p.get("callback_params").contains("adtype=Reward&adSource=ironSource&adRevenue=0.002000"));
                ltv++;
            }
        }
        assertEquals(1, ltv);
        List<Map<String, String>> adRevenue = ExampleLauncher.adjustServer.received("/ad_revenue");
        assertEquals(1, adRevenue.size());
        assertEquals("0.003", adRevenue.get(0).get("revenue"));
        assertEquals("ironsource_sdk", adRevenue.get(0).get("source"));
        assertEquals(1, IronSourceAdQuality.sentRevenues.size());
        ISAdQualityCustomMediationRevenue quality = IronSourceAdQuality.sentRevenues.get(0);
        assertEquals(ISAdQualityAdType.REWARDED_VIDEO, quality.getAdType());
        assertEquals(0.002, quality.getRevenue(), 0);
        // The pref keeps the last revenue with six decimals, followed by its source.
        assertEquals("0.002000&adSource=ironSource", prefs().getString("adRevenue", null));
        // Firebase events reach the listener off the test thread, hence the synchronized list and
        // this polling.
        for (int i = 0; i < 50 && !firebase.contains("ad_impression 0.002"); i++) ExampleLauncher.idle(100);
        assertEquals(1, Collections.frequency(firebase, "ad_impression 0.002"));
    }

    @Test
    public void lifetimeBucketsFireOncePerBucket() throws Exception {
        startGame();
        show(0.18, 1);
        show(0.0, 1);
        ads.gbId = "332";
        // The fresh gbId and the cleared lifetime total let another zero-revenue show fire a
        // second set of tokens instead of repeating the first.
        prefs().edit().remove("ad_LifetimeRevenue").commit();
        show(0.0, 1);
        // Moving InstallTime 7 days back changes the window that the next bucket event falls in.
        prefs().edit().remove("ad_LifetimeRevenue")
                .putLong("InstallTime", System.currentTimeMillis() - 7 * 86400000L).commit();
        show(0.0, 1);
        tracked("");
        // Over four shows, each of the six tokens below fires exactly once, and these four never
        // fire.
        assertEquals(0, sent("3zx1xs", "o2dmqp", "pchd6f", "awydya"));
        assertEquals(1, sent("n8ajul"));
        assertEquals(1, sent("fus8aq"));
        assertEquals(1, sent("d215l9"));
        assertEquals(1, sent("b3xls5"));
        assertEquals(1, sent("nke0zd"));
        assertEquals(1, sent("27g272"));
    }

    @Test
    public void dailyEcpmMilestones() throws Exception {
        startGame();
        // Three 0.09 impressions then two 0.0 ones give five impressions within the first day.
        show(0.09, 3);
        show(0.0, 2);
        // past the 1-day window of the 3/5/8 milestones, inside the 2-day one
        prefs().edit().putLong("InstallTime", System.currentTimeMillis() - 36 * 3600000L).commit();
        // Five more impressions at 0.08, now counted only by the 2-day milestones.
        show(0.08, 5);
        tracked("");
        assertEquals(1, sent("ry8wtk"));
        assertEquals(0, sent("irjyeg", "bqba7p"));
        assertEquals(1, sent("hkoc6j"));
        assertEquals(1, sent("svy34x"));
        assertEquals(0, sent("ismvzd", "g6yhvz", "ktpzgo", "qozq1o"));
        assertEquals(1, sent("hq6w69"));
        assertEquals(0, sent("d97t47"));
    }
}

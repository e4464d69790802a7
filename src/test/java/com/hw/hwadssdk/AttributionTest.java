/*
 * Checks how Adjust attribution and the Adjust device id reach the SDK. The first test waits for
 * HwAttributionValue to leave "0" and expects "1" with the default attribution data. It then
 * expects the adid the Adjust server issued to come back from HwGetAdjustID and to appear in a
 * served backend request. Last, it moves LastRequestABTime to probe isTimeUp. The second test runs
 * a separate Adjust server whose attribution has a non-matching campaign and expects "2".
 */
package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adjust.sdk.AdjustFactory;
import com.hw.hwadsexample.ExampleLauncher;
import com.hw.stubs.AdjustServerStandIn;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Job 10, Adjust part: attribution against hwCampaignName, the adid in the AB request, isTimeUp. */
public class AttributionTest extends HwAdsTestBase {

    @Test
    public void matchingCampaignAndAdjustAdidReachTheAbRequest() throws Exception {
        startGame();
        await(() -> !"0".equals(ads.HwAttributionValue()));
        assertEquals("1", ads.HwAttributionValue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the adid poll
        List<Map<String, String>> sessions = ExampleLauncher.adjustServer.received("/session");
        // The adid is looked up by the android_uuid of the newest /session package the server
        // received.
        String adid = ExampleLauncher.adjustServer.adidFor(sessions.get(sessions.size() - 1).get("android_uuid"));
        assertEquals(adid, ads.HwGetAdjustID());
        // Each served entry ends with its status code, so this needs a 200 reply to a request
        // carrying that adid.
        await(() -> ExampleLauncher.backend.served.stream()
                .anyMatch(s -> s.contains("adjust_id=" + adid + "&") && s.endsWith("&feature=1 200")));

        // With timeInterval "4", 26 hours since the last request is expected to be due and 1 hour
        // not; the test only shows that the bound lies between the two.
        ads.timeInterval = "4";
        prefs().edit().putLong("LastRequestABTime", System.currentTimeMillis() - 26 * 3600000L).commit();
        assertTrue(ads.isTimeUp());
        prefs().edit().putLong("LastRequestABTime", System.currentTimeMillis() - 3600000L).commit();
        assertFalse(ads.isTimeUp());
    }

    @Test
    public void campaignThatDoesNotMatchGivesTwo() throws Exception {
        File data = File.createTempFile("attribution", ".json"); // network matches, campaign does not
        Files.writeString(data.toPath(), "{\"hw304example\": {\"network\": \"Unattributed\", \"campaign\": \"winter\"}}");
        // Only the base URL and socket factory are pointed at this server. freshState's startHost
        // points Adjust back to the shared server before the next test.
        AdjustServerStandIn other = AdjustServerStandIn.start(data);
        AdjustFactory.setBaseUrl(other.url());
        AdjustFactory.setConnectionOptions((c, s) -> c.setSSLSocketFactory(other.clientSocketFactory()));
        try {
            startGame();
            await(() -> !"0".equals(ads.HwAttributionValue()));
            assertEquals("2", ads.HwAttributionValue());
        } finally {
            other.stop();
            data.delete();
        }
    }

    /**
     * Polls up to 50 times 100 ms, about 5 s. A condition that never holds fails the assertion
     * with no message.
     */
    private void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) ExampleLauncher.idle(100);
        assertTrue(done.getAsBoolean());
    }
}

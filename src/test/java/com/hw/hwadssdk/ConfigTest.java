/*
 * Checks where the SDK's config comes from. A good reply is stored in the HwSDK preferences, and a
 * second start reads it without requesting tab_json again. A request to a missing path, or a reply
 * without the "ia" key, leaves the bundled values in use (interadsinteral "35", app key
 * hw304isappkey) with hasISServerParams false. A failed request counts 1 in todayRequestTimes and
 * is retried, making 2.
 */
package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hw.hwadsexample.ExampleLauncher;

import org.junit.Test;

import java.time.Duration;

/** Job 2: the config request, its cache and its fallbacks to the bundled hw-services.json. */
public class ConfigTest extends HwAdsTestBase {

    @Test
    public void serverReplyIsCachedAndTheNextStartUsesIt() throws Exception {
        startGame();
        assertTrue(prefs().getBoolean("hasISServerParams", false));
        assertEquals("30", prefs().getString("interadsinteral", ""));
        assertEquals("6", ads.timeInterval);
        // freshState resets the served list and HwAdsMain's public fields but not the HwSDK
        // preferences, so the second start can only get "30" from the cache.
        freshState();
        startGame();
        assertEquals(0, configRequests());
        assertTrue(ads.isSDKInit);
        assertEquals("30", ads.interadsinteral);
    }

    @Test
    public void failedRequestFallsBackToTheBundledJsonAndRetries() throws Exception {
        ads.gameBrainURL = ExampleLauncher.backend.url() + "/missing?appid=";
        startGame();
        assertTrue(ads.isSDKInit);
        assertEquals("35", ads.interadsinteral);
        assertFalse(prefs().getBoolean("hasISServerParams", false));
        assertEquals(1, prefs().getInt("todayRequestTimes", 0));
        // Advancing the main looper 15 s lets the scheduled retry fire; the real-time idle then
        // gives its request time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        ExampleLauncher.idle(300);
        assertEquals(2, prefs().getInt("todayRequestTimes", 0));
    }

    @Test
    public void replyWithoutIronSourceKeyIsReplacedByTheBundledJson() throws Exception {
        // Removes the whole "ia" entry with its trailing comma so the JSON stays valid.
        startGameWithConfig("\"ia\": \"\\w+\",", "");
        assertTrue(ads.isSDKInit);
        assertEquals("hw304isappkey", ads.appKey);
        assertEquals("35", ads.interadsinteral);
        assertFalse(prefs().getBoolean("hasISServerParams", false));
    }

    private int configRequests() {
        return (int) ExampleLauncher.backend.served.stream().filter(s -> s.contains("tab_json")).count();
    }
}

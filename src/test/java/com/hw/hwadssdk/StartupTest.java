/*
 * Runs preInit through the example game and directly with other ids. It checks consent, the SDK
 * flag, the daily counters kept in prefs, and the two early exits: a blank gbId and a gbId that
 * differs from the bundled JSON. The counter tests seed LastLoginTime and the counters in prefs
 * before startGame, because preInit reads them during start-up.
 */
package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: start-up through preInit from the example game, and its error paths. */
public class StartupTest extends HwAdsTestBase {

    @Test
    public void preInitStartsConsentAdjustCountersAndAds() throws Exception {
        // A last login two days back makes start-up a new day. playedGameCount should reset from 5
        // to 0 and hwIsNewDay should become true.
        prefs().edit().putLong("LastLoginTime", System.currentTimeMillis() - 86400000L * 2)
                .putInt("playedGameCount", 5).commit();
        startGame();
        assertTrue(ads.consentInformation.canRequestAds());
        assertTrue(ads.isSDKInit);
        assertTrue(IronSource.isRewardedVideoAvailable());
        assertEquals(0, prefs().getInt("playedGameCount", -1));
        assertTrue(prefs().getBoolean("hwIsNewDay", false));
        assertFalse(tracked("ltv304").isEmpty());

        // A second preInit with another id is expected to keep the first gbId, "304".
        ads.preInit(game.get(), "999", "otheradjust1", "no", "yes", 0, "no");
        assertEquals("304", ads.gbId);
    }

    @Test
    public void sameDayKeepsTheCounters() throws Exception {
        // A login earlier today keeps both counters as stored and leaves hwIsNewDay false.
        prefs().edit().putLong("LastLoginTime", System.currentTimeMillis())
                .putInt("playedGameCount", 5).putInt("todayRequestTimes", 1).commit();
        startGame();
        assertEquals(5, ads.playedGameCount);
        assertEquals(1, ads.todayRequestTimes);
        assertFalse(prefs().getBoolean("hwIsNewDay", true));
    }

    @Test
    public void emptyGbIdIsLoggedAndStops() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A gbId of a single space is treated as empty. preInit returns without throwing, pref
        // stays null and the SDK is not initialised.
        ads.preInit(activity, " ", "hw304example", "no", "yes", 0, "no");
        assertNull(ads.pref);
        assertFalse(ads.isSDKInit);
    }

    @Test
    public void gbIdThatDiffersFromTheBundledJsonAlertsAndThrows() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // "305" differs from the 304 of the bundled JSON. preInit is expected to show an alert
        // dialog and then throw "Test Crash".
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> ads.preInit(activity, "305", "hw304example", "no", "yes", 0, "no"));
        assertEquals("Test Crash", e.getMessage());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertFalse(ads.isSDKInit);
    }
}

/*
 * Checks interstitial pacing, showing, reloading and conversion into a rewarded video. The tests
 * set HwAdsMain's public pacing fields directly and read the listener log. The pacing test varies
 * InstallTime, noadtime, lastShowAdTime and playedGameCount and follows how each isHwInterAdLoaded
 * call counts a game. The conversion tests set interChangeToVideoCount to "1". They expect a video
 * shown from showHwInterAd to be reported as an interstitial dismiss, and a failed conversion not
 * to take over the next reward.
 */
package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hw.hwadsexample.ExampleLauncher;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;

/** Job 5: interstitial pacing, showing, reloading and turning into a rewarded video. */
public class InterstitialTest extends HwAdsTestBase {

    @Test
    public void showHwInterAdShowsAReadyInterstitialAndLoadsTheNext() throws Exception {
        startGame();
        assertTrue(ads.isHwInterAdLoaded());
        ads.showHwInterAd();
        ExampleLauncher.idle(0);
        assertEquals(1, heard("onInterstitialShown"));
        // The reload after the show gives a second load callback, yet isHwInterAdLoaded is
        // expected false and playedGameCount 0, since pacing restarts from the show.
        assertEquals(1, heard("onInterstitialDismissed false"));
        assertEquals(2, heard("onInterstitialLoaded"));
        assertEquals(0, ads.playedGameCount);
        assertFalse(ads.isHwInterAdLoaded());
    }

    @Test
    public void pacingOfIsHwInterAdLoaded() throws Exception {
        startGame();
        long now = System.currentTimeMillis();
        // Installed 60 s ago: noadtime "120" refuses the ad, while with "30" the other limits
        // decide.
        prefs().edit().putLong("InstallTime", now - 60000).commit();
        ads.noadtime = "120";
        assertFalse(ads.isHwInterAdLoaded());
        ads.noadtime = "30";
        ads.lastShowAdTime = now - 31000; // conf: ad 20 s, ab 30 s, ac 3 games
        assertTrue(ads.isHwInterAdLoaded());
        // 19 s is under the 20 s limit, so even 10 played games are refused.
        ads.lastShowAdTime = now - 19000;
        ads.playedGameCount = 10;
        assertFalse(ads.isHwInterAdLoaded());
        // 25 s lies between the 20 s and 30 s limits, so each call adds a game. The first two
        // calls fail and the third passes at 3, which is stored in preferences.
        ads.lastShowAdTime = now - 25000;
        ads.playedGameCount = 0;
        assertFalse(ads.isHwInterAdLoaded());
        assertFalse(ads.isHwInterAdLoaded());
        assertTrue(ads.isHwInterAdLoaded());
        assertEquals(3, prefs().getInt("playedGameCount", 0));
        // interadscount "0" refuses the ad even at 3 games. isSDKJudge "0" is then expected to
        // pass despite a show just now, and to add a game, making 4.
        ads.interadscount = "0";
        assertFalse(ads.isHwInterAdLoaded());
        ads.isSDKJudge = "0";
        ads.lastShowAdTime = now;
        assertTrue(ads.isHwInterAdLoaded());
        assertEquals(4, ads.playedGameCount);
    }

    @Test
    public void showHwInterAdReloadsOnlyWhenNothingIsReady() throws Exception {
        // Nothing is ready after start-up, so the first show only reloads. The second show is
        // paced out and is expected neither to load again nor to show, because a loaded ad is
        // waiting.
        IronSource.setLoadFailure(true);
        startGame();
        assertEquals(1, heard("onInterstitialFailed"));
        IronSource.setLoadFailure(false);
        ads.showHwInterAd();
        ExampleLauncher.idle(0);
        assertEquals(1, heard("onInterstitialLoaded"));
        ads.lastShowAdTime = System.currentTimeMillis();
        ads.showHwInterAd();
        ExampleLauncher.idle(0);
        assertEquals(1, heard("onInterstitialLoaded"));
        assertEquals(0, heard("onInterstitialShown"));
    }

    @Test
    public void showHwInterAdTurnsIntoARewardedVideoHeardAsDismissed() throws Exception {
        startGame();
        ads.interChangeToVideoCount = "1";
        // Two minutes is under conf.af's three, so this call shows an interstitial; at 181 s the
        // next call becomes a rewarded video.
        ads.lastShowAdTime = System.currentTimeMillis() - 120000; // under conf.af, 3 min
        ads.showHwInterAd();
        ExampleLauncher.idle(0);
        assertEquals(1, heard("onInterstitialShown"));
        ads.lastShowAdTime = System.currentTimeMillis() - 181000;
        ads.showHwInterAd();
        ExampleLauncher.idle(0);
        assertEquals(1, heard("onRewardedVideoStarted"));
        assertEquals(0, heard("onRewardedVideoClosed"));
        assertEquals(2, heard("onInterstitialDismissed false"));
        // The converted video counts once in todayWatchTimes; the following call at 181 s is
        // expected to show an interstitial again.
        assertEquals(1, prefs().getInt("todayWatchTimes", 0));
        ads.lastShowAdTime = System.currentTimeMillis() - 181000;
        ads.showHwInterAd();
        ExampleLauncher.idle(0);
        assertEquals(2, heard("onInterstitialShown"));
    }

    @Test
    public void aConvertedVideoThatFailsToShowLeavesTheNextRewardToTheRewardListener() throws Exception {
        startGame();
        ads.interChangeToVideoCount = "1";
        ads.lastShowAdTime = System.currentTimeMillis() - 181000;
        // The converted video fails to show. The later showHwRewardAd is then expected to report
        // completion to the reward listener, not route it as an interstitial dismiss.
        IronSource.setShowFailure(true);
        ads.showHwInterAd();
        ExampleLauncher.idle(0);
        IronSource.setShowFailure(false);
        ads.showHwRewardAd("coins");
        ExampleLauncher.idle(0);
        assertEquals(1, heard("onRewardedVideoCompleted"));
    }
}

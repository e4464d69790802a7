/*
 * Checks rewarded videos through the reward listener. The IronSource stub is switched into failing
 * or late-reward modes. Events are counted with heard() after the main looper is drained. The
 * static HwAdsMain.lastCallBackTime is shared across shows and limits how close two results may
 * be.
 */
package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hw.hwadsexample.ExampleLauncher;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;

/** Job 6: rewarded videos and what the reward listener hears. */
public class RewardedTest extends HwAdsTestBase {

    @Test
    public void rewardedVideoStartsCompletesAndClosesAndAFailedShowOnlyCloses() throws Exception {
        startGame();
        assertTrue(ads.isHwRewardAdLoaded());
        ads.showHwRewardAd("level1");
        // Showing uses up the loaded ad, and it is loaded again only once the looper runs.
        assertFalse(ads.isHwRewardAdLoaded());
        // With 0 the idle loop is skipped, so this only drains the main looper once, without
        // sleeping.
        ExampleLauncher.idle(0);
        assertEquals(1, heard("onRewardedVideoStarted"));
        assertEquals(1, heard("onRewardedVideoCompleted"));
        assertEquals(1, heard("onRewardedVideoClosed"));
        assertTrue(ads.isHwRewardAdLoaded());
        assertEquals("level1", prefs().getString("RewardScene", ""));
        // From here the stub fails the show. The failed show is expected to add only a second
        // close, with no start or completion.
        IronSource.setShowFailure(true);
        ads.showHwRewardAd("level2");
        ExampleLauncher.idle(0);
        assertEquals(1, heard("onRewardedVideoStarted"));
        assertEquals(1, heard("onRewardedVideoCompleted"));
        assertEquals(2, heard("onRewardedVideoClosed"));
    }

    @Test
    public void aRewardArrivingAfterTheCloseIsStillReported() throws Exception {
        startGame();
        IronSource.setCloseBeforeReward(true);
        ads.showHwRewardAd("level1");
        // The 1500 ms gives the late reward time to arrive after the close, and it must still give
        // one completion.
        ExampleLauncher.idle(1500);
        assertEquals(1, heard("onRewardedVideoCompleted"));
        assertEquals(1, heard("onRewardedVideoClosed"));
    }

    @Test
    public void aResultWithin3sOfTheLastIsDropped() throws Exception {
        startGame();
        ads.showHwRewardAd("a");
        ExampleLauncher.idle(0);
        ads.showHwRewardAd("b");
        ExampleLauncher.idle(0);
        assertEquals(2, heard("onRewardedVideoStarted"));
        assertEquals(1, heard("onRewardedVideoCompleted"));
        assertEquals(1, heard("onRewardedVideoClosed"));
        // lastCallBackTime is static. Moving it 3000 ms back makes the next result count as more
        // than 3 s later without waiting. Show "b" above still started but its completion was
        // dropped.
        HwAdsMain.lastCallBackTime -= 3000;
        ads.showHwRewardAd("c");
        ExampleLauncher.idle(0);
        assertEquals(2, heard("onRewardedVideoCompleted"));
    }
}

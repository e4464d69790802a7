/*
 * Registers banner, interstitial and rewarded-video listeners on the HwAdsMain singleton, then
 * calls preInit with the game id and Adjust token. Each callback goes through heard, which logs
 * "heard <callback>" at info level under the ExampleActivity tag. HwAdsTestBase.heard counts those
 * exact lines, so changing the message text or the tag breaks the tests. All three listeners are
 * set before preInit, and the tests expect exactly one load callback on each of them after
 * start-up.
 */
package com.hw.hwadsexample;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.hw.hwadssdk.HwAdsBannerListener;
import com.hw.hwadssdk.HwAdsInterstitialListener;
import com.hw.hwadssdk.HwAdsMain;
import com.hw.hwadssdk.HwAdsRewardVideoListener;

/**
 * The example game: sets the three listeners, each logging what it hears, and starts the SDK
 * with Firebase and the AB test on.
 */
public class ExampleActivity extends AppCompatActivity {
    /**
     * The same 304 appears in the tests' config file 304.json and in event tokens such as ltv304,
     * err304 and pur304. ExampleLauncher also passes this id to the purchase verification call.
     */
    public static final String GB_ID = "304";
    public static final String ADJUST_TOKEN = "hw304example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same singleton the tests hold as HwAdsTestBase.ads, so the listeners set
        // here are the ones whose log lines heard() counts.
        HwAdsMain ads = HwAdsMain.getInstance();
        ads.setHwAdsBannerListener(new HwAdsBannerListener() {
            public void onBannerLoadSuccess() { heard("onBannerLoadSuccess"); }
            public void onBannerLoadFailed() { heard("onBannerLoadFailed"); }
        });
        ads.setHwAdsInterListener(new HwAdsInterstitialListener() {
            public void onInterstitialLoaded() { heard("onInterstitialLoaded"); }
            public void onInterstitialFailed() { heard("onInterstitialFailed"); }
            public void onInterstitialShown() { heard("onInterstitialShown"); }
            // The flag is appended after a space, giving lines such as "heard
            // onInterstitialDismissed false" that InterstitialTest counts.
            public void onInterstitialDismissed(boolean isRewarded) { heard("onInterstitialDismissed " + isRewarded); }
            public void onInterstitialClicked() { heard("onInterstitialClicked"); }
        });
        ads.setHwAdsRewardListener(new HwAdsRewardVideoListener() {
            public void onRewardedVideoStarted() { heard("onRewardedVideoStarted"); }
            public void onRewardedVideoCompleted() { heard("onRewardedVideoCompleted"); }
            public void onRewardedVideoClosed() { heard("onRewardedVideoClosed"); }
            public void onRewardedVideoLoadSuccess() { heard("onRewardedVideoLoadSuccess"); }
            public void onRewardedVideoClicked() { heard("onRewardedVideoClicked"); }
        });
        // Runs last in onCreate, once all three listeners are in place.
        ads.preInit(this, GB_ID, ADJUST_TOKEN, "no", "yes", 0x33000000, "yes");
    }

    static void heard(String callback) {
        Log.i("ExampleActivity", "heard " + callback);
    }
}

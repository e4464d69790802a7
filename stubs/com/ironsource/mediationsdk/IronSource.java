// Stand-in for the ironSource SDK: the static LevelPlay API used by HwAdsMain.
// Every callback is posted to the main looper, never delivered synchronously.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.*;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.*;

import org.json.JSONObject;

import java.util.*;
import java.util.function.Consumer;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static final String TAG = "IronSource";
    private static final String NETWORK = "ironSource";

    // Kept values, for tests to read.
    public static String userId;
    public static Boolean consent;
    public static final Map<String, JSONObject> networkData = new HashMap<>();

    private static boolean interstitialReady, rewardedAvailable, loadFailure, showFailure, closeBeforeReward;
    private static Double impressionRevenue;
    private static double lifetimeRevenue;
    private static int impressionCount;
    private static int generation; // reset() bumps it so callbacks posted earlier are dropped
    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoListener rewardedListener;
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();

    /** Test hook: revenue of the following impressions (null: none). */
    public static void setImpressionRevenue(Double revenue) { impressionRevenue = revenue; }

    /** Test hook: while on, loadInterstitial and loadBanner fail. */
    public static void setLoadFailure(boolean fail) { loadFailure = fail; }

    /** Test hook: while on, shows fail even with an ad ready, as when it has expired. */
    public static void setShowFailure(boolean fail) { showFailure = fail; }

    /** Test hook: while on, a rewarded video's close arrives before its reward. */
    public static void setCloseBeforeReward(boolean on) { closeBeforeReward = on; }

    /** Test hook: clears all static state, Ad Quality reports included. */
    public static void reset() {
        generation++;
        userId = null;
        consent = null;
        networkData.clear();
        interstitialReady = rewardedAvailable = loadFailure = showFailure = closeBeforeReward = false;
        impressionRevenue = null;
        lifetimeRevenue = 0;
        impressionCount = 0;
        interstitialListener = null;
        rewardedListener = null;
        impressionListeners.clear();
        IronSourceAdQuality.sentRevenues.clear();
    }

    public static void init(Activity activity, String appKey, InitializationListener listener) {
        if (appKey == null || appKey.isEmpty()) {
            Log.e(TAG, "init: empty app key, initialization will not complete");
            return;
        }
        Log.i(TAG, "init: " + appKey);
        post(() -> {
            rewardedAvailable = true;
            listener.onInitializationComplete();
        });
        toRewarded(l -> l.onAdAvailable(new AdInfo()));
    }

    public static void setUserId(String id) {
        Log.i(TAG, "setUserId: " + id);
        userId = id;
    }

    public static void setConsent(boolean value) {
        Log.i(TAG, "setConsent: " + value);
        consent = value;
    }

    public static void setNetworkData(String network, JSONObject data) {
        Log.i(TAG, "setNetworkData: " + network + " " + data);
        networkData.put(network, data);
    }

    public static void addImpressionDataListener(ImpressionDataListener l) { impressionListeners.add(l); }
    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener l) { interstitialListener = l; }
    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener l) { rewardedListener = l; }

    /**
     * The size argument is ignored and every banner is a plain FrameLayout, whereas the ironSource
     * SDK uses the size to set the banner's dimensions.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout layout) {
        boolean fail = loadFailure;
        post(() -> {
            LevelPlayBannerListener l = layout.listener;
            if (fail) {
                if (l != null) l.onAdLoadFailed(new IronSourceError(1001, "Banner load failed"));
                return;
            }
            if (l != null) l.onAdLoaded(new AdInfo());
            reportImpression("banner", "DefaultBanner");
        });
    }

    public static void loadInterstitial() {
        if (loadFailure) {
            toInterstitial(l -> l.onAdLoadFailed(new IronSourceError(1001, "Interstitial load failed")));
            return;
        }
        post(() -> interstitialReady = true);
        toInterstitial(l -> l.onAdReady(new AdInfo()));
    }

    public static boolean isInterstitialReady() { return interstitialReady; }

    public static void showInterstitial() {
        AdInfo info = new AdInfo();
        if (!interstitialReady || showFailure) {
            toInterstitial(l -> l.onAdShowFailed(new IronSourceError(1002, "No interstitial ready"), info));
            return;
        }
        interstitialReady = false;
        toInterstitial(l -> l.onAdOpened(info));
        toInterstitial(l -> l.onAdShowSucceeded(info));
        post(() -> reportImpression("interstitial", "DefaultInterstitial"));
        toInterstitial(l -> l.onAdClosed(info));
    }

    public static boolean isRewardedVideoAvailable() { return rewardedAvailable; }

    public static void showRewardedVideo() {
        AdInfo info = new AdInfo();
        if (!rewardedAvailable || showFailure) {
            toRewarded(l -> l.onAdShowFailed(new IronSourceError(1002, "No rewarded video available"), info));
            return;
        }
        rewardedAvailable = false;
        Placement placement = new Placement("DefaultRewardedVideo");
        toRewarded(l -> l.onAdOpened(info));
        post(() -> reportImpression("rewarded_video", placement.getPlacementName()));
        // In the ironSource SDK the reward and close callbacks can arrive in either order, while
        // here the order is fixed, reward first unless the closeBeforeReward hook is on.
        if (closeBeforeReward) toRewarded(l -> l.onAdClosed(info));
        toRewarded(l -> l.onAdRewarded(placement, info));
        if (!closeBeforeReward) toRewarded(l -> l.onAdClosed(info));
        // Like the real SDK, another video is loaded after the close.
        post(() -> rewardedAvailable = true);
        toRewarded(l -> l.onAdAvailable(info));
    }

    private static void post(Runnable r) {
        int posted = generation;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posted == generation) r.run();
        });
    }

    private static void toInterstitial(Consumer<LevelPlayInterstitialListener> call) {
        post(() -> { if (interstitialListener != null) call.accept(interstitialListener); });
    }

    private static void toRewarded(Consumer<LevelPlayRewardedVideoListener> call) {
        post(() -> { if (rewardedListener != null) call.accept(rewardedListener); });
    }

    private static void reportImpression(String adUnit, String placement) {
        Double revenue = impressionRevenue;
        if (revenue != null) lifetimeRevenue += revenue;
        // The auction id here is a running local count and the network and instance name are fixed
        // strings, whereas the ironSource SDK fills these from the auction that served the ad.
        ImpressionData data = new ImpressionData(adUnit, NETWORK, placement, NETWORK + "_" + adUnit,
                "auction_" + ++impressionCount, revenue, lifetimeRevenue);
        Log.i(TAG, "impression: " + data);
        for (ImpressionDataListener l : new ArrayList<>(impressionListeners)) l.onImpressionSuccess(data);
    }
}

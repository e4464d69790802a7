package com.hw.hwadssdk;

/**
 * Interstitial callbacks from HwAdsMain; the game implements it and hands it to setHwAdsInterListener.
 */
public interface HwAdsInterstitialListener {
    void onInterstitialLoaded();
    void onInterstitialFailed();
    void onInterstitialShown();
    void onInterstitialDismissed(boolean isRewarded);
    void onInterstitialClicked();
}

package com.hw.hwadssdk;

/**
 * Rewarded video callbacks from HwAdsMain; the game implements it and hands it to setHwAdsRewardListener.
 */
public interface HwAdsRewardVideoListener {
    void onRewardedVideoStarted();
    void onRewardedVideoCompleted();
    void onRewardedVideoClosed();
    void onRewardedVideoLoadSuccess();
    void onRewardedVideoClicked();
}

package com.hw.hwadssdk;

/**
 * Banner callbacks from HwAdsMain; the game implements it and hands it to setHwAdsBannerListener.
 */
public interface HwAdsBannerListener {
    void onBannerLoadSuccess();
    void onBannerLoadFailed();
}

// Stand-in for the ironSource SDK: the banner size type used by HwAdsMain.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize();

    private ISBannerSize() {
    }
}

// Stand-in for the ironSource Ad Quality SDK: the ad type used by HwAdsMain.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityAdType {
    INTERSTITIAL, REWARDED_VIDEO, BANNER
}

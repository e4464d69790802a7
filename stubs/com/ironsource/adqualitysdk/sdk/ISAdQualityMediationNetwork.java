// Stand-in for the ironSource Ad Quality SDK: the mediation network used by HwAdsMain.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityMediationNetwork {
    SELF_MEDIATED
}

// Stand-in for the ironSource SDK: the impression callback used by HwAdsMain.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}

// Stand-in for Amazon APS: DTBAdCallback as used by HwAdsMain.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}

// Stand-in for Amazon APS: DTBAdRequest as used by HwAdsMain. Fails until AdRegistration has an
// app id, then succeeds with the requested sizes.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class DTBAdRequest {
    private List<DTBAdSize> sizes = List.of();

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = List.of(sizes);
    }

    // Each request answers once; there is no refresh.
    public void setRefreshFlag(boolean refreshFlag) {
    }

    public void loadAd(DTBAdCallback callback) {
        List<DTBAdSize> requested = sizes;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdRegistration.isInitialized()) {
                callback.onSuccess(new DTBAdResponse(requested));
            } else {
                callback.onFailure(new AdError(1, "AdRegistration has no app id"));
            }
        });
    }
}

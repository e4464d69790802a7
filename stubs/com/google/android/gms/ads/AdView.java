// Stand-in for Google Mobile Ads: AdView as used by HwAdsMain. Serves no ad: a load with an ad
// unit id succeeds, and once loaded and attached it records one impression, then a paid event.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static long paidValueMicros;

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean loaded;
    private boolean impressionRecorded;

    public AdView(Context context) {
        super(context);
    }

    // Test hook: micros carried by later paid events.
    public static void setPaidValueMicros(long micros) {
        paidValueMicros = micros;
    }

    // Test hook: clears the static micros value.
    public static void reset() {
        paidValueMicros = 0;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) throw new IllegalStateException("The ad size can only be set once on AdView.");
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null) throw new IllegalStateException("The ad size must be set before loadAd is called.");
        String id = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null || id.isEmpty()) {
                loaded = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid request: no ad unit id"));
                }
                return;
            }
            loaded = true;
            impressionRecorded = false;
            responseInfo = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            recordImpressionIfShown();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        recordImpressionIfShown();
    }

    private void recordImpressionIfShown() {
        if (!loaded || impressionRecorded || !isAttachedToWindow()) {
            return;
        }
        impressionRecorded = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdImpression();
            }
            // Posted after the impression, so a listener set inside onAdImpression hears it.
            handler.post(() -> {
                if (paidListener != null) {
                    paidListener.onPaidEvent(new AdValue(paidValueMicros, "USD", 1));
                }
            });
        });
    }
}

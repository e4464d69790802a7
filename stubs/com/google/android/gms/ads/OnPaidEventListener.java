// Stand-in for Google Mobile Ads: OnPaidEventListener as used by HwAdsMain.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}

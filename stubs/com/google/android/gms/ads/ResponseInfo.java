// Stand-in for Google Mobile Ads: ResponseInfo as used by HwAdsMain.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String adapterClassName;

    ResponseInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}

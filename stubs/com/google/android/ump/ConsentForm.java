// Stand-in for Google UMP: ConsentForm as used by HwAdsMain (only its dismissed listener).
package com.google.android.ump;

public class ConsentForm {
    private ConsentForm() {}

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}

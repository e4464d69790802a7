// Stand-in for Google UMP: UserMessagingPlatform as used by HwAdsMain. No form is drawn; the
// dismissed listener is called with no error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    // Test hook: drops the shared ConsentInformation.
    public static void reset() {
        consentInformation = null;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        showForm(activity, "consent form", listener);
    }

    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        showForm(activity, "privacy options form", listener);
    }

    private static void showForm(Activity activity, String name,
            ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i("UMP", name + " dismissed");
            getConsentInformation(activity).formShown();
            listener.onConsentFormDismissed(null);
        });
    }
}

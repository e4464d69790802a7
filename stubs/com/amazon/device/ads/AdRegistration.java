// Stand-in for Amazon APS: AdRegistration as used by HwAdsMain. Keeps the registered app id.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static final AdRegistration INSTANCE = new AdRegistration();
    private static String appId;

    private AdRegistration() {}

    public static AdRegistration getInstance(String appId, Context context) {
        AdRegistration.appId = appId;
        return INSTANCE;
    }

    public static void enableLogging(boolean enable) {
    }

    public static boolean isInitialized() {
        return appId != null && !appId.isEmpty();
    }

    // Test hook: forgets the app id.
    public static void reset() {
        appId = null;
    }
}

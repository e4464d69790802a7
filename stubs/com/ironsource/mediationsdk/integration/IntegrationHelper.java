// Stand-in for the ironSource SDK: the integration check HwAdsMain runs in debug mode.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "validateIntegration: stand-in SDK, nothing to validate");
    }
}

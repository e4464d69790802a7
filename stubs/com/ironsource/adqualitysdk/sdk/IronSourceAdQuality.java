// Stand-in for the ironSource Ad Quality SDK: the entry point HwAdsMain reports revenue to.
package com.ironsource.adqualitysdk.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IronSourceAdQuality {
    // Every report sent, in order, for tests to read (IronSource.reset() clears it).
    public static final List<ISAdQualityCustomMediationRevenue> sentRevenues = new ArrayList<>();

    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();

    private IronSourceAdQuality() {
    }

    public static IronSourceAdQuality getInstance() {
        return INSTANCE;
    }

    public void sendCustomMediationRevenue(ISAdQualityCustomMediationRevenue revenue) {
        Log.i("IronSourceAdQuality", "sendCustomMediationRevenue: " + revenue);
        sentRevenues.add(revenue);
    }
}

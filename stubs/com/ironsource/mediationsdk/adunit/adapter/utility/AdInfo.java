// Stand-in for the ironSource SDK: the ad info passed to LevelPlay listeners.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    private final String adUnit;
    private final String adNetwork;

    public AdInfo(String adUnit, String adNetwork) {
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
    }

    public String getAdUnit() { return adUnit; }
    public String getAdNetwork() { return adNetwork; }
}

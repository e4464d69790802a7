// Stand-in for the ironSource SDK: the rewarded placement passed to onAdRewarded/onAdClicked.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() { return placementName; }
}

// Stand-in for the ironSource SDK: the impression record handed to ImpressionDataListener.
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionData {
    private final String adUnit, adNetwork, placement, instanceName, auctionId;
    private final Double revenue, lifetimeRevenue;

    public ImpressionData(String adUnit, String adNetwork, String placement, String instanceName,
                          String auctionId, Double revenue, Double lifetimeRevenue) {
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
        this.placement = placement;
        this.instanceName = instanceName;
        this.auctionId = auctionId;
        this.revenue = revenue;
        this.lifetimeRevenue = lifetimeRevenue;
    }

    public String getAdUnit() { return adUnit; }
    public String getAdNetwork() { return adNetwork; }
    public String getPlacement() { return placement; }
    public String getInstanceName() { return instanceName; }
    public String getAuctionId() { return auctionId; }
    public Double getRevenue() { return revenue; }
    public Double getLifetimeRevenue() { return lifetimeRevenue; }

    /** All values as JSON; a null revenue is left out. */
    public JSONObject getAllData() {
        try {
            return new JSONObject().put("adUnit", adUnit).put("adNetwork", adNetwork)
                    .put("placement", placement).put("instanceName", instanceName)
                    .put("auctionId", auctionId).put("revenue", revenue)
                    .put("lifetimeRevenue", lifetimeRevenue);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "ImpressionData" + getAllData();
    }
}

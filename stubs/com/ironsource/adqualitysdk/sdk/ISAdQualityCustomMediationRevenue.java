// Stand-in for the ironSource Ad Quality SDK: the revenue report HwAdsMain builds per impression.
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityCustomMediationRevenue {
    private ISAdQualityMediationNetwork mediationNetwork;
    private ISAdQualityAdType adType;
    private String placement;
    private double revenue;

    private ISAdQualityCustomMediationRevenue() {
    }

    public ISAdQualityMediationNetwork getMediationNetwork() { return mediationNetwork; }
    public ISAdQualityAdType getAdType() { return adType; }
    public String getPlacement() { return placement; }
    public double getRevenue() { return revenue; }

    @Override
    public String toString() {
        return mediationNetwork + " " + adType + " placement=" + placement + " revenue=" + revenue;
    }

    public static class Builder {
        private final ISAdQualityCustomMediationRevenue r = new ISAdQualityCustomMediationRevenue();

        public Builder setMediationNetwork(ISAdQualityMediationNetwork n) { r.mediationNetwork = n; return this; }
        public Builder setAdType(ISAdQualityAdType t) { r.adType = t; return this; }
        public Builder setPlacement(String p) { r.placement = p; return this; }
        public Builder setRevenue(double v) { r.revenue = v; return this; }
        public ISAdQualityCustomMediationRevenue build() { return r; }
    }
}

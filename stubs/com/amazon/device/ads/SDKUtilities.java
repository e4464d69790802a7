// Stand-in for Amazon APS: SDKUtilities as used by HwAdsMain. Both strings come from the
// response's sizes.
package com.amazon.device.ads;

import java.util.StringJoiner;

public class SDKUtilities {
    private SDKUtilities() {}

    // Each size as "WxH:slotUUID", joined with ';'.
    public static String getBidInfo(DTBAdResponse response) {
        StringJoiner joiner = new StringJoiner(";");
        for (DTBAdSize size : response.getDTBAds()) {
            joiner.add(size.getWidth() + "x" + size.getHeight() + ":" + size.getSlotUUID());
        }
        return joiner.toString();
    }

    // "pWxH" from the first slot's size, or "" when there is none.
    public static String getPricePoint(DTBAdResponse response) {
        if (response.getDTBAds().isEmpty()) {
            return "";
        }
        DTBAdSize first = response.getDTBAds().get(0);
        return "p" + first.getWidth() + "x" + first.getHeight();
    }
}

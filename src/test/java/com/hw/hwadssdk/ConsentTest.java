/*
 * Checks how consent data feeds IronSource and Adjust. The first test writes
 * IABTCF_PurposeConsents into the default preferences before each consent request. It then reads
 * the google_dma options of the latest /third_party_sharing package Adjust received. The second
 * test sets a UMP debug device hash before start-up and expects consent obtained and the privacy
 * button enabled. It also expects exactly one privacy form dismissal after presentCMPForm.
 */
package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;
import com.hw.hwadsexample.ExampleLauncher;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/** Job 11: UMP consent, IronSource consent and Adjust's google_dma sharing. */
public class ConsentTest extends HwAdsTestBase {

    /**
     * count is the number of sharing packages expected so far and also picks the last one, so each
     * requestCMP must add exactly one. The expected string joins eea, ad_personalization and
     * ad_user_data in that order.
     */
    private void assertDma(int count, String eeaPersonalizationUserData) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Called only to wait until Adjust has sent everything queued.
        tracked("");
        List<Map<String, String>> got = ExampleLauncher.adjustServer.received("/third_party_sharing");
        assertEquals(count, got.size());
        JSONObject dma = new JSONObject(got.get(count - 1).get("granular_third_party_sharing_options"))
                .getJSONObject("google_dma");
        assertEquals(eeaPersonalizationUserData, dma.getString("eea")
                + dma.getString("ad_personalization") + dma.getString("ad_user_data"));
    }

    @Test
    public void purposeConsentsSetIronSourceConsentAndAdjustDma() throws Exception {
        SharedPreferences tcf = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Each string is paired with its expected outcome: "1011" gives consent true and "111",
        // "0111" gives false and "100", and no string leaves consent null and gives "011".
        tcf.edit().putString("IABTCF_PurposeConsents", "1011").commit();
        startGame();
        assertEquals(Boolean.TRUE, IronSource.consent);
        assertDma(1, "111");
        // Without the debug setting, the privacy options button is expected to be off.
        assertFalse(ads.isPrivacySettingsButtonEnabled());

        tcf.edit().putString("IABTCF_PurposeConsents", "0111").commit();
        ads.requestCMP();
        assertDma(2, "100");
        assertEquals(Boolean.FALSE, IronSource.consent);

        tcf.edit().remove("IABTCF_PurposeConsents").commit();
        // Cleared by hand because null is the expected result; a FALSE left from the previous step
        // would hide whether requestCMP set anything.
        IronSource.consent = null;
        ads.requestCMP();
        assertDma(3, "011");
        assertNull(IronSource.consent);
    }

    @Test
    public void eeaDebugSettingEnablesPrivacyButtonAndForm() throws Exception {
        // Set before startGame so it is in place when consent is first requested.
        ads.UMPDebugSetting("testdevicehash");
        startGame();
        assertTrue(ads.isPrivacySettingsButtonEnabled());
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, ads.consentInformation.getConsentStatus());
        ads.presentCMPForm();
        ExampleLauncher.idle(0);
        int shown = 0;
        // Counts exact dismissal messages under the UMP tag, so a form shown twice fails the
        // check.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMP")) {
            if (item.msg.equals("privacy options form dismissed")) shown++;
        }
        assertEquals(1, shown);
    }
}

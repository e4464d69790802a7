/*
 * Gives each test a fresh HwAdsMain state plus the shared host set-up, and helpers to start the
 * example game and read what it produced. freshState tears down Adjust, resets the IronSource,
 * AdView, UMP and AdRegistration classes, and copies every public instance field from a new
 * HwAdsMain into the singleton. It then resets two static fields and points the SDK at the shared
 * servers through ExampleLauncher.startHost. heard counts listener log lines, and tracked waits
 * for Adjust to flush before listing packages.
 */
package com.hw.hwadssdk;

import android.content.SharedPreferences;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustFactory;
import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.UserMessagingPlatform;
import com.hw.hwadsexample.ExampleActivity;
import com.hw.hwadsexample.ExampleLauncher;
import com.hw.stubs.BackendStandIn;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs each test on a fresh SDK state, with the example game's host (stand-ins, permissions) set
 * up as ExampleLauncher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HwAdsTestBase {
    /**
     * The activity and the SDK share this singleton, so its state is reset field by field instead
     * of replaced.
     */
    protected final HwAdsMain ads = HwAdsMain.getInstance();
    protected ActivityController<ExampleActivity> game;

    @Before
    public void freshState() throws Exception {
        Adjust.getDefaultInstance().teardown();
        AdjustFactory.teardown(RuntimeEnvironment.getApplication());
        IronSource.reset();
        AdView.reset();
        UserMessagingPlatform.reset();
        AdRegistration.reset();
        Constructor<HwAdsMain> constructor = HwAdsMain.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        HwAdsMain fresh = constructor.newInstance();
        // getFields lists only public fields, so private instance fields and the HwSDK preferences
        // are untouched; static fields are skipped here, and the two static fields below are reset
        // by hand.
        for (Field field : HwAdsMain.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) field.set(ads, field.get(fresh));
        }
        HwAdsMain.firstBannerRequest = true;
        HwAdsMain.lastCallBackTime = 0;
        // Runs after the field copy, which puts back the default URLs; startHost then points
        // gameBrainURL, abTestURL and verifyURL at BackendStandIn again.
        ExampleLauncher.startHost();
        // The servers are started once per class loader, so their records are cleared here to keep
        // counts per test.
        ExampleLauncher.adjustServer.received.clear();
        ExampleLauncher.backend.served.clear();
    }

    protected SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HwSDK", 0);
    }

    /** Starts the example game and runs the main looper until its ads are ready. */
    protected void startGame() throws Exception {
        game = Robolectric.buildActivity(ExampleActivity.class).setup();
        // Tests assert straight after this 1.5 s of idling, so start-up work must finish within
        // it.
        ExampleLauncher.idle(1500);
    }

    /** Starts the example game against a config server whose reply is the stored one, edited. */
    protected void startGameWithConfig(String regex, String replacement) throws Exception {
        // The file goes under a config subfolder and the parent folder is served, matching the
        // layout of stubs/data/config/304.json.
        Path dir = Files.createDirectories(Files.createTempDirectory("hw").resolve("config"));
        Files.writeString(dir.resolve("304.json"),
                Files.readString(Path.of("stubs/data/config/304.json")).replaceAll(regex, replacement));
        BackendStandIn backend = BackendStandIn.start(dir.getParent().toFile());
        ads.gameBrainURL = backend.url() + "/advertise/tab_json?appid=";
        startGame();
        // Stopped after start-up, so only the start-up requests are answered from the edited file.
        backend.stop();
    }

    /** How often the example's listeners heard the callback. */
    protected int heard(String callback) {
        // Matches the whole message, so callers must pass the full text, e.g.
        // "onInterstitialDismissed false".
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExampleActivity")) {
            if (item.msg.equals("heard " + callback)) n++;
        }
        return n;
    }

    /**
     * The Adjust packages with this event token that reached Adjust's server stand-in, once every
     * package tracked before this call has been sent.
     */
    protected List<Map<String, String>> tracked(String eventToken) throws Exception {
        // A marker event with a suffix from nanoTime is tracked last; once it arrives, packages
        // tracked before it are taken to have been sent.
        String mark = "mark" + (System.nanoTime() % 90 + 10);
        Adjust.trackEvent(new AdjustEvent(mark));
        List<Map<String, String>> found = new ArrayList<>();
        // Polls up to 100 times 100 ms, about 10 s, before failing with "Adjust sent nothing".
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            ExampleLauncher.idle(100);
            for (Map<String, String> p : ExampleLauncher.adjustServer.received("/event")) {
                if (mark.equals(p.get("event_token"))) found.add(p);
            }
        }
        if (found.isEmpty()) throw new AssertionError("Adjust sent nothing");
        found.clear();
        // This pass scans every received package, not only /event ones, and keeps those whose
        // token equals the argument.
        for (Map<String, String> p : ExampleLauncher.adjustServer.received) {
            if (eventToken.equals(p.get("event_token"))) found.add(p);
        }
        return found;
    }
}

package com.hw.hwadsexample;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.adjust.sdk.AdjustFactory;
import com.google.android.gms.measurement.AppMeasurementService;
import com.hw.hwadssdk.HwAdsMain;
import com.hw.stubs.AdjustServerStandIn;
import com.hw.stubs.BackendStandIn;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the example game under Robolectric as the host would: grants its permissions, binds
 * Firebase's measurement service, starts the stand-ins of the SDK's backend and of Adjust's server
 * and points the SDK at them, creates the Activity and runs the main looper while start-up runs,
 * then plays as a game would and prints what the SDK logged and the listeners heard.
 * Run: mvn -B test -Dtest=ExampleLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    public static BackendStandIn backend;
    public static AdjustServerStandIn adjustServer;

    /** Starts the stand-ins (once per class loader) and points the SDK and Adjust at them. */
    public static void startHost() throws Exception {
        if (backend == null) {
            backend = BackendStandIn.start();
            adjustServer = AdjustServerStandIn.start();
        }
        HwAdsMain ads = HwAdsMain.getInstance();
        ads.gameBrainURL = backend.url() + "/advertise/tab_json?appid=";
        ads.abTestURL = backend.url() + "/abtest/getConfig?app_id=";
        ads.verifyURL = backend.url() + "/verify";
        AdjustFactory.setBaseUrl(adjustServer.url());
        AdjustFactory.setGdprUrl(adjustServer.url());
        AdjustFactory.setSubscriptionUrl(adjustServer.url());
        AdjustFactory.setConnectionOptions((connection, clientSdk) -> {
            connection.setSSLSocketFactory(adjustServer.clientSocketFactory());
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppMeasurementService.class), null);
    }

    /** Runs the main looper for about the given time while the SDK's threads work. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        startHost();
        IronSource.setImpressionRevenue(0.012);
        ActivityController<ExampleActivity> game = Robolectric.buildActivity(ExampleActivity.class).setup();
        idle(6000);
        HwAdsMain ads = HwAdsMain.getInstance();
        ads.showBanner();
        idle(500);
        ads.showHwInterAd();
        idle(500);
        ads.showHwRewardAd("example");
        idle(500);
        ads.HwAnalyticsPurchaseSecondVerify("HwPurchase", "4.99", "USD", "example-purchase-token",
                "coins_100", 0, "GPA.3300-0000-0000-00001", ExampleActivity.GB_ID);
        idle(2000);
        game.pause().stop().destroy();
        List<String> shown = Arrays.asList("HwAdsMain", "ExampleActivity", "IronSource", "UMP",
                "IronSourceAdQuality");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (shown.contains(item.tag)) System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("Backend served: " + backend.served);
        System.out.println("Adjust server received " + adjustServer.received.size() + " packages");
    }
}

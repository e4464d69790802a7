/*
 * Ties a game to ad mediation, attribution and analytics through one shared singleton: ironSource
 * LevelPlay serves interstitial, rewarded and banner ads, optionally with Amazon APS bids, and an
 * AdMob adaptive banner can take the ironSource banner's place. preInit must run first, once, with
 * an Activity; it sets up consent, Adjust and the "HwSDK" preferences, then starts ironSource from
 * cached config or fetches config over HTTP and starts it after parsing. Ad callbacks, impression
 * revenue and purchase results become Adjust events with query-string payloads, plus Firebase
 * events when enabled. Config and pacing counters live in public fields mirrored into those
 * preferences.
 */
package com.hw.hwadssdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;
import com.ironsource.adqualitysdk.sdk.ISAdQualityCustomMediationRevenue;
import com.ironsource.adqualitysdk.sdk.ISAdQualityMediationNetwork;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwAdsMain {
    //变量
    public String adjust_token="";
    /**
     * Hashed test device ID for the consent debug path; requestCMP reads it inside preInit, so
     * UMPDebugSetting has an effect only when it is called before preInit.
     */
    public String umpTestDeviceIdentifiers="";
    public static final List REQUIRED_DANGEROUS_PERMISSIONS = new ArrayList<>();
    /**
     * Static copy of the preInit context for the static getFirstInstallTime, which returns 0 while
     * this is still null.
     */
    public static Context packContext;
    public Context mContext;
    /**
     * Set only after preInit's gb_id and token checks pass; dialogs, UI-thread posts, banner
     * layout and ironSource init all dereference it without a null check.
     */
    public Activity mActivity;
    /**
     * Opened in preInit as the private "HwSDK" file, after the argument checks; until then it and
     * editor are null, and any method that reads or writes them throws.
     */
    public SharedPreferences pref;
    /**
     * One editor shared by all methods; some call commit and some apply, and a put left without
     * either, as in isWithinFirstTwoDays, is written by the next commit or apply on this same
     * editor.
     */
    public SharedPreferences.Editor editor;
    /**
     * Default for the stored "abTestState"; while that is "yes", purchase and revenue events carry
     * the AB string built by getABTestValue.
     */
    public String abTestState="yes";
    /**
     * JSON array text of the AB assignments from parseSetSegJSONWithJSONObject; null until one
     * arrives, and used as the fallback when reading the stored "abTestParams".
     */
    public String abTestParams;
    public String adid;
    public int mVersionCode;
    public String mVersionName;
    /**
     * Revenue multipliers kept as strings and parsed with Double.valueOf at each use; a price of 5
     * with ratio "0.8" and purchaseLTVBack "1" gives 4.0 in HwAdjustPurchase. A non-numeric value
     * makes those methods throw, since only the price parse is caught.
     */
    public String purchaseRatio="0.8";
    public String purchaseSubscribeRatio="0.8";
    public String purchaseLTVBack="1";
    /**
     * Multiplier applied to ironSource impression revenue in postAdjustEventIronsource before it
     * goes to Adjust.
     */
    public String adLTVBack="1";
    /**
     * Adjust event token for most custom reports: LTV revenue, unverified purchase, app open and
     * user layers. Empty until config from the server or the asset file sets it.
     */
    public String hwImportantToken ="";
    public String hwAdInitSuccessToken ="o37rql";
    /**
     * Fixed Adjust token sent through HwAdjustAdShowAndFail whenever an interstitial load is
     * requested or retried, or a show fails.
     */
    public String hwInterRequestToken ="orurp0";
    /**
     * Fixed token sent when the ironSource banner is created and again at each banner load retry.
     */
    public String hwBannerRequestToken ="gjhmj4";
    /**
     * Fixed token sent 40 ms after each banner impression that carries revenue.
     */
    public String hwBannerShowToken ="zee89a";
    /**
     * Token for HwAdjustPurchase, the revenue event sent after the verify server reports a real
     * purchase.
     */
    public String hwPurchaseToken="";
    /**
     * Token for HwAdjustServiceError reports after failed config or AB requests; it stays empty
     * until config is parsed, so failures of the very first request use the empty token.
     */
    public String hwServiceErrorToken ="";
    /**
     * Failed config requests today; preInit zeroes the stored count on a new day and loads it
     * otherwise, so retries on several launches of the same day share the caps in requestAgain.
     */
    public int todayRequestTimes =0;
    /**
     * Polls made by getAdjustAdid in this process; it is not stored, so its cap of 30 starts again
     * at each launch.
     */
    public int todayGetAdjustAdidTimes =0;
    /**
     * Created on the first parseServerParams call and reused; request holds the last config
     * request built.
     */
    public OkHttpClient okHttpClient;
    public Request request;
    public String sdk_url="";
    /**
     * "1" turns HwAdjustPurchase on; that method reads the stored value again on each call rather
     * than this field.
     */
    public String isAdjustPurchase = "1";
    /**
     * Last full AB test URL, reused by the offline retry loop and by requestSetSegAgain.
     */
    public String mABStrURL = "";
    /**
     * Failed AB requests in this process; requestSetSegAgain stops retrying once it passes 4.
     */
    public int todaySetABRequestTimes =0;
    /**
     * Client and request for AB test calls, kept apart from the config ones and created on first
     * use in parseSetSegServerParams.
     */
    public OkHttpClient setSegOkHttpClient;
    public Request setSegRequest;
    /**
     * Last config URL handed to InitSDK; the offline loop and the first retry without cached
     * config reuse it.
     */
    public String mStrURL = "";
    // The maker's services; a host points them elsewhere before preInit.
    public String gameBrainURL = "https://console.service.example/advertise/tab_json?appid=";
    /**
     * The gb id is appended here too, followed by adjust_id and the device details added in
     * requestABTestGameBrain.
     */
    public String abTestURL = "https://ab.service.example/abtest/getConfig?app_id=";
    /**
     * POST target of secondVerify; its JSON reply must carry a "code" field or the thread logs a
     * JSONException and stops.
     */
    public String verifyURL = "https://pv.service.example/verify";
    public String maxBannerID = "";
    /**
     * "0" when preInit finds cached config, "1" otherwise; sent as is_new with each AB request.
     */
    public String isNewUsers = "1";
    /**
     * Daily cap on interstitial calls served as rewarded video; the default "0" makes
     * isInterChangeToReward return false, since todayWatchTimes starts at 0 and only grows.
     */
    public String interChangeToVideoCount="0";
    /**
     * Minutes that must pass since the last ad before such a conversion; isInterChangeToReward
     * multiplies it by 60 000.
     */
    public String interChangeToVideoIntervalTime="3";
    /**
     * Seconds since the last ad after which isHwInterAdLoaded allows an interstitial whatever the
     * game count.
     */
    public String interadsinteral="35";
    /**
     * Seconds after the stored InstallTime during which isHwInterAdLoaded allows no interstitial
     * at all.
     */
    public String noadtime="120";
    /**
     * Seconds since the last ad during which no interstitial is allowed, even when the game count
     * is reached.
     */
    public String hwnoadsinterval="20";
    /**
     * Games needed between interstitials when less than interadsinteral seconds have passed; "0"
     * or less turns that path off.
     */
    public String interadscount="3";
    /**
     * Counted by setGameCount and stored; showInter resets the field to 0 without storing it, so
     * the stored value catches up at the next setGameCount.
     */
    public int playedGameCount=0;
    /**
     * Time of the last ad, kept in memory; setLastShowAdTime updates only this field, and preInit
     * reads the stored value, which is written only at the day's first launch.
     */
    public long lastShowAdTime=0;
    /**
     * Interstitial calls served as rewarded video today; stored by showHwInterAd and zeroed by
     * preInit on a new day.
     */
    public int todayWatchTimes=0;
    /**
     * Hours that must pass between AB parameter requests, compared in isTimeUp.
     */
    public String timeInterval = "4";
    public String splashAdSwitch = "0";
    /**
     * Set once ironSource init has run or been posted; parseJSONWithJSONObject checks it, so a
     * cached-path launch does not init again when fresh config arrives.
     */
    public boolean isSDKInit = false;
    /**
     * Sent as hwABtest with every config request.
     */
    public String strHwABtest = "0";
    public String strGameBrainId = "";
    /**
     * "1" applies the pacing rules in isHwInterAdLoaded and isInterChangeToReward; any other value
     * makes isHwInterAdLoaded just ask ironSource and makes isInterChangeToReward return false.
     */
    public String isSDKJudge = "1";
    public String FirebaseABTest = "0";
    // APS
    public String APS_APP_ID = "";
    /**
     * APS slot IDs; with fewer than 5 characters the matching create method loads from ironSource
     * without a bid.
     */
    public String APSBannerID = "";
    public String APSVideoInterID = "";
    /**
     * Static, so it spans the whole process: only the first APS banner callback triggers
     * IronSource.loadBanner, and later bids fetched after banner impressions only update the
     * network data.
     */
    public static boolean firstBannerRequest = true;
    /**
     * Dash-separated campaign words; the attribution listener marks a user as matched when the
     * network or campaign name contains any of them.
     */
    public String hwCampaignName = "purchase-aeo-iap-mco-cpp-unattributed";
    /**
     * gb id from preInit; picks the Adjust start delay and the milestone tracking rules, and is
     * sent with the verify POST.
     */
    public String gbId="";
    /**
     * Only "yes" from preInit enables Firebase; each Firebase method returns early while this is
     * "no".
     */
    public String isFirebase = "no";
    public String packageName= "";
    /**
     * AB test switch from preInit; "yes" makes preInit and every attribution change request AB
     * parameters.
     */
    public String abTestOpen="no";

    /**
     * Set before the arguments are checked, so after the first preInit every later call returns at
     * once, even if the first one stopped on an empty argument.
     */
    public boolean isAlreadyInit = false;
    /**
     * Result of isNewDay at preInit; kept here because isNewDay stamps the day and returns false
     * on a second call.
     */
    public boolean newDay = false;
    /**
     * "1" sends sandbox purchases reported by the verify server to Firebase in secondVerify.
     */
    public String purchaseTestLog = "0";

    // iron source
    public String appKey = "";
    /**
     * ironSource unit IDs from config; the banner and interstitial create methods skip a unit
     * whose ID is empty or shorter than 5 characters.
     */
    public String ironsourceBannerID = "";
    public String ironsourceInterID = "";
    public String ironsourceRewardID = "";
    /**
     * "1" runs IntegrationHelper.validateIntegration in ironsourceInit, which reads the stored
     * value rather than this field.
     */
    public String ironsourceDebugger = "0";

    // admob
    public String admobBannerID = "";
    /**
     * "1" routes every banner call to AdMob; any other value, the default empty string included,
     * routes it to ironSource.
     */
    public String isBannerMaxOrAdmob = "";
    /**
     * Built once on the first requestAdmobBanner and reused for every later load and retry; the ad
     * size is set on the view in that same step.
     */
    public AdRequest adRequest;
    /**
     * Replaced by each loadAdmobBanner call; a non-null view may still be loading, and
     * isAdmobBannerLoaded tells whether it holds an ad.
     */
    public AdView admobAdView;
    public boolean isAdmobBannerLoaded = false;
    /**
     * True while the AdMob banner is on screen; show and hide check it first, so repeated calls do
     * not add the view twice.
     */
    public boolean isBannerShowing = false;
    /**
     * Bottom-centre, wrap-content params built in loadAdmobBanner and used by addContentView.
     */
    public FrameLayout.LayoutParams bannerAdParams;
    /**
     * Pixel height of the adaptive AdMob size, measured once; it stays 0 on the ironSource path.
     */
    public int heightPx;

    // banner
    public int bgBanner = 0x33000000;
    /**
     * The activity's content view, looked up in loadIronsourceBanner just before the banner is
     * added to it.
     */
    public ViewGroup rootView;
    /**
     * Created once in createIronsourceBanner; createAPSBanner and the retries pass it to
     * IronSource.loadBanner, so it must exist before they run.
     */
    public IronSourceBannerLayout banner;
    public boolean isMaxBannerLoaded = false;
    /**
     * Set when the ironSource banner loads and cleared only by a load failure.
     */
    public boolean  isIronsourceBannerLoaded = false;

    // inter
    public int interRetryAttempt = 0;
    public boolean isinterloaded=false;
    public boolean facebookInter = false;
    /**
     * Set when showHwInterAd serves a rewarded video instead; postRewardCloseCallBack then reports
     * onInterstitialDismissed rather than the reward callbacks, and clears it.
     */
    public boolean flagInterChangeToVideo = false;

    /**
     * Mapped mediation network name of the loaded AdMob banner, sent with its Firebase paid
     * events.
     */
    public String bannerNetworkName;

    /**
     * Shared by the AdMob and ironSource banner retries; the wait is 2^min(5, n) seconds, at most
     * 32 s, and a successful load on either path resets it.
     */
    public int bannerRetryAttempt = 0;

    // reward
    public int rewardRetryAttempt1 = 0;
    /**
     * Lets only one of onAdRewarded and the delayed close send the reward result; onAdOpened sets
     * it again for each video.
     */
    public boolean needSendReawardCallBack = true;

    /**
     * Ad kind of the latest impression with revenue; the report delayed by 40 ms reads the field
     * when it runs, not the value it had when posted.
     */
    public String hwVideoType="Other";
    public String hwInterType="Other";
    public String hwBannerType="Other";
    /**
     * Last tag given to showHwRewardAd, also stored as "RewardScene".
     */
    public String rewardVideoTag="hw_default";

    /**
     * Set by onAdRewarded; postRewardCloseCallBack clears it when it sends a result, and a show
     * failure clears it too.
     */
    public boolean isRewardWatchSuccess = false;

    static {
        REQUIRED_DANGEROUS_PERMISSIONS.add("android.permission.ACCESS_COARSE_LOCATION");
        REQUIRED_DANGEROUS_PERMISSIONS.add("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    //单例
    public abstract static class HwAdsMainHolder{
        /**
         * Created when HwAdsMainHolder is first touched, which is the first getInstance call; JVM
         * class initialisation runs once, so one instance exists per class loader.
         */
        public static final HwAdsMain instance=new HwAdsMain();
    }
    /**
     * Private so getInstance is the only way to reach the object.
     */
    private HwAdsMain(){}
    public static synchronized HwAdsMain getInstance(){
        return HwAdsMainHolder.instance;
    }

    /**
     * Forwards every activity's resume and pause to Adjust for session tracking; the other
     * lifecycle hooks do nothing.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private AdjustLifecycleCallbacks() {
        }
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
        @Override
        public void onActivityStarted(Activity activity) {
        }
        @Override
        public void onActivityResumed(Activity activity) {
            Log.i("HwAdsMain","onActivityResumed: ");
            Adjust.onResume();
        }
        @Override
        public void onActivityPaused(Activity activity) {
            Log.i("HwAdsMain","onActivityPaused: ");
            Adjust.onPause();
        }
        @Override
        public void onActivityStopped(Activity activity) {
        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }


    //设置ironsource的bannerlistener
    public HwAdsBannerListener mBannerListener;
    /**
     * Listeners are plain fields read when a callback fires; every callback checks for null, so ad
     * events that arrive before a listener is set reach no one.
     */
    public void setHwAdsBannerListener(HwAdsBannerListener mBannerListener)
    {
        this.mBannerListener = mBannerListener;
    }

    //设置ironsourece的interlistener
    public HwAdsInterstitialListener mInterListener;
    public void setHwAdsInterListener(HwAdsInterstitialListener mInterListener)
    {
        this.mInterListener = mInterListener;
    }

    //设置ironsourece的rewardlistener
    public HwAdsRewardVideoListener mRewardListener;
    public void setHwAdsRewardListener(HwAdsRewardVideoListener mRewardListener)
    {
        this.mRewardListener = mRewardListener;
    }



    /**
     * True when a1 contains any element of a2 as a substring; a1 is the text searched. With the
     * default campaign words, "unattributed" matches and "organic" matches none, while an empty
     * element, which split gives for a double dash, matches any a1.
     */
    public static boolean containsChar(String[] a2,String a1) {
        // 遍历数组的每个元素
        for (String ch :a2) {
            // 使用String.contains()判断一个String是否包含另一个String
            if (a1.contains(ch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adjust初始化
     */
    public final void AdjustInit(){
        // Needs mContext, mActivity, pref and editor, all set by preInit before it calls this; the
        // attribution listener writes through editor.
        String appToken = this.adjust_token;
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(mContext, appToken, environment);
        Log.i("HwAdsMain","Init: AppToken："+appToken);
        Log.i("HwAdsMain","environment: "+environment);

        // gbId "361" starts Adjust 5.5 s late; every other id starts it at once.
        if(gbId.equalsIgnoreCase("361")){
            config.setDelayStart(5.5);
        }
        config.setLogLevel(LogLevel.VERBOSE);

        // Stores HwAttributionValue "1" when a name contains a campaign word and "2" when not; the
        // stored default "0" remains while both names are empty. The campaign check runs second
        // and wins, so network "unattributed" with campaign "brand" ends as "2".
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.i("HwAdsMain","onAttributionChanged: "+attribution.campaign);
                Log.i("HwAdsMain","onAttributionChanged: "+attribution.network);
                Log.i("HwAdsMain","onAttributionChanged: "+attribution.toString());

                // Reads the stored name again, since config parsed after preInit may have replaced
                // it.
                hwCampaignName = pref.getString("hwCampaignName",hwCampaignName);
                String trackerName = attribution.campaign;
                String trackerNetWork = attribution.network;

                // The default name splits into six tokens, from "purchase" to "unattributed".
                String[] strArray = hwCampaignName.toLowerCase().split("-");

                boolean matched = false;
                if(trackerNetWork!=null && trackerNetWork.length()>0){
                    matched = containsChar(strArray,trackerNetWork.toLowerCase());
                    if (matched){
                        Log.i("HwAdsMain","containsChar.contains:yes");
                        editor.putString("HwAttributionValue","1");
                        editor.commit();
                    }else {
                        Log.i("HwAdsMain","containsChar.contains:no");
                        editor.putString("HwAttributionValue","2");
                        editor.commit();
                    }
                }

                if (trackerName!=null && trackerName.length()>0){
                    matched = containsChar(strArray,trackerName.toLowerCase());
                    if (matched){
                        Log.i("HwAdsMain","containsChar.contains:yes");
                        editor.putString("HwAttributionValue","1");
                        editor.commit();
                    }else {
                        Log.i("HwAdsMain","containsChar.contains:no");
                        editor.putString("HwAttributionValue","2");
                        editor.commit();
                    }
                }

                // 如果AB测试开关是开的，获取到adid，则需要使用adid再请求服务器AB测试参数
                if ("yes".equalsIgnoreCase(abTestOpen)){
                    Log.i("HwAdsMain", "preInit: 获取到了attribution，请求AB参数，更新本地存储的值");
                    // Each attribution change sends another AB request with the stored adid, so
                    // the feature value just stored reaches the AB server.
                    getAdidAndRequest();
                }
            }
        });
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {

                Log.i("HwAdsMain","onFinishedEventTrackingSucceeded: "+eventSuccessResponseData.toString());
            }
        });
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                Log.i("HwAdsMain","onFinishedEventTrackingFailed: "+eventFailureResponseData.toString());
            }
        });
        config.setDefaultTracker("AJHwAds");
        config.setSendInBackground(true);
        // Adjust.onCreate starts the SDK; the callbacks registered next forward every later
        // activity resume and pause to it.
        Adjust.onCreate(config);

        //设置应用生命周期监听
        mActivity.getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * 获取应用安装时间
     */
    public static long getFirstInstallTime() {

        // Before preInit sets packContext this returns 0; otherwise it is the package manager's
        // first install time in epoch milliseconds, sent as installTime with AB requests.
        if (packContext == null) {
            return 0;
        }
        PackageManager pm = packContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm
                    .getPackageInfo(packContext.getPackageName(),
                            0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.e("HwAdsMain", "getFirstInstallTime: "+packageInfo.firstInstallTime);
        return packageInfo.firstInstallTime;
    }

    public final String getCountryZipCode(Context context) {

        // Returns the locale's country code, such as "US", or an empty string when the locale has
        // none; both callers replace anything not two characters long with "-1".
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String countryCode = locale.getCountry();
        return countryCode;
    }


    /**
     * 执行请求逻辑
     * @param strURL
     */
    public final void InitSDK(String strURL){
        // Stores the URL for later retries; offline it checks again every 5 s on a Handler bound
        // to the calling thread's Looper, so the first call must come from a thread that has one,
        // such as the main thread.
        mStrURL = strURL;
        if (isNetworkAvailable(mContext)){
            Log.i("HwAdsMain","InitSDK: network available");
            initHwSDK(mStrURL);
        }else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.i("HwAdsMain","InitSDK: network not available");
                    InitSDK(strURL);
                }
            }, 5000);
        }
    }

    /**
     * Looks at the active network only; a null context, a missing ConnectivityManager or no
     * connected network all give false.
     */
    public final boolean isNetworkAvailable(Context context){
        if (context == null){
            Log.i("HwAdsMain","context:== null");
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null){
            return false;
        }else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    /**
     * 判断是否为新的一天
     */
    public final boolean isNewDay(){
        // Compares yyyy-MM-dd strings in the device's time zone; on a change it stores now and
        // returns true, so only the first call of a day is true. With nothing stored the default 0
        // formats to a long past date, which also counts as new.
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(currentTime);
        String lastLoginTime = sdf.format(pref.getLong("LastLoginTime", 0));
        Log.i("HwAdsMain","isNewDay: lastLoginTime:"+ lastLoginTime);
        Log.i("HwAdsMain","isNewDay: currentTime:"+currentDate);
        Log.i("HwAdsMain","isNewDay: currentTime.equals(lastLoginTime):"+currentDate.equals(lastLoginTime));
        if (!currentDate.equals(lastLoginTime)) {
            editor.putLong("LastLoginTime", currentTime);
            editor.commit();
            return true;
        }
        return false;
    }

    /**
     * 更新本地对象
     * @param strURL
     */

    public final void initHwSDK(String strURL) {
        // Any exception from building or enqueuing the request, such as an invalid URL, is only
        // logged here and is not retried.
        try {
            Log.i("HwAdsMain", "Time2 parseServerParams");
            parseServerParams(strURL);
        } catch (Exception e) {
            Log.i("HwAdsMain", "initHwSDK: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Reads assets/hw-services.json into one string; its gb_id must equal strGameBrainId, so
     * preInit sets that first. With onlyGbid false the whole file is applied as config without
     * marking it as server config.
     */
    public final void getLocalJson(boolean onlyGbid){
        try {
            Log.i("HwAdsMain","本地JSON----");
            StringBuilder sb=new StringBuilder();
            AssetManager assets = mContext.getAssets();
            InputStreamReader isr = new InputStreamReader(assets.open("hw-services.json"), "UTF-8");
            BufferedReader br=new BufferedReader(isr);
            String line;
            while ((line=br.readLine())!=null){
                sb.append(line);
            }
            br.close();
            isr.close();
            String json = sb.toString();

            JSONObject jsonObject = new JSONObject(json);
            String strTempGBId = jsonObject.getString("gb_id");
            Log.i("HwAdsMain","hw-services文件的GBID"+strTempGBId);
            Log.i("HwAdsMain","初始化传进来文件的GBID"+strGameBrainId);
            // The RuntimeException thrown on a mismatch is not an IOException or JSONException, so
            // it leaves the method; the dialog is only posted to the UI thread before the throw.
            if (!strTempGBId.equals(strGameBrainId)){
                Log.e("HwAdsMain", "hw-services文件的GBID和初始化传的GBID不符");
                hwJsonAlert("hw-services文件的GBID和初始化传的GBID不符");
                throw new RuntimeException("Test Crash");
            }
            Log.i("HwAdsMain","本地JSON----"+json);
            if(!onlyGbid) parseJSONWithJSONObject(json,false);
        } catch (IOException | JSONException e) {
            // A missing file, a missing gb_id key or malformed JSON all end here, show a dialog
            // and throw as well.
            Log.e("HwAdsMain", "请在assets目录下添加hw-services.json文件");
            hwJsonAlert("请在assets目录下添加hw-services.json文件");
            throw new RuntimeException("Test Crash");
        }
    }

    /**
     * Posts a one-button dialog with the given text on the UI thread; it needs mActivity, which
     * preInit sets before getLocalJson runs.
     */
    public final void hwJsonAlert(String strTips){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("提示");
                builder.setMessage(strTips);
                builder.setPositiveButton("确定", null);
                builder.show();
            }
        });
    }

    /**
     * 预初始化，只执行一次
     * @param context
     * @param gb_id             游戏ID
     * @param adjust_token      adjust上的token
     */
    public void preInit(Context context,String gb_id,String adjust_token,
                        String isVPOnly,String isFirebase,int bgBanner,String strAbTestOpen){

        if(isAlreadyInit) {
            Log.i("HwAdsMain", "preInit: 已经初始化过了，只初始化一次");
            return;
        }
        isAlreadyInit=true;
        // mContext and packContext are set before the argument checks, so even a preInit that
        // stops on an empty argument leaves them set.
        this.mContext = context;
        packContext = this.mContext;

        // gb_id and adjust_token must be non-blank; a null one throws NullPointerException at
        // trim, and a blank one returns here, leaving pref, editor and mActivity null.
        if (TextUtils.isEmpty(gb_id.trim())) {

            Log.e("HwAdsMain", "HwAdsMain 初始化失败，请确保初始化参数是否正确");
            return;
        }
        if (TextUtils.isEmpty(adjust_token.trim())) {
            Log.e("HwAdsMain", "HwAdsMain 初始化失败，请确保初始化参数是否正确");
            return;
        }
        this.adjust_token = adjust_token;
        Log.i("HwAdsMain", "preInit: AppToken："+ this.adjust_token);
        Log.e("HwAdsMain", "getFirstInstallTime："+getFirstInstallTime());
        this.gbId = gb_id;
        this.packageName = getPackName();

        // context must be an Activity, or this throws ClassCastException. The Activity is then
        // held in mContext, mActivity and the static packContext.
        mActivity = (Activity) context;

        this.bgBanner = bgBanner;
        // Runs before pref is opened; requestCMP needs only mContext and mActivity, and its result
        // arrives later through callbacks.
        requestCMP();

        if("yes".equalsIgnoreCase(isFirebase)) this.isFirebase = "yes";
        this.strGameBrainId = gb_id;

        abTestOpen = strAbTestOpen;

        pref = this.mContext.getSharedPreferences("HwSDK", Context.MODE_PRIVATE);
        editor = pref.edit();

        // Checks only that the asset's gb_id matches; a missing asset, bad JSON or a mismatch
        // throws RuntimeException here, so every launch needs the file even when cached config
        // exists.
        getLocalJson(true);

        // InstallTime is written only the first time, and committed together with the day counters
        // below.
        if(pref.getLong("InstallTime",0)==0){
            editor.putLong("InstallTime", System.currentTimeMillis());
        }

        // Adjust is created after pref and editor exist, since its attribution listener writes
        // through them.
        AdjustInit();

        newDay = isNewDay();
        // On a new day the stored counters reset and the stored lastShowAdTime becomes now, which
        // a later launch today reads back; in this launch the field stays 0, so elapsed-time
        // checks see a very long gap.
        if (newDay) {
            Log.i("HwAdsMain","onCreate: is new day");
            editor.putInt("playedGameCount",0);
            editor.putLong("lastShowAdTime",System.currentTimeMillis());
            editor.putInt("todayWatchTimes",0);
            editor.putInt("todayRequestTimes",0);
            editor.putBoolean("hwIsNewDay",true);
        }else {
            Log.i("HwAdsMain","onCreate: is not a new day");
            // Same day: the counters continue from the stored values, including todayRequestTimes,
            // which caps config retries per day.
            playedGameCount = pref.getInt("playedGameCount",0);
            lastShowAdTime = pref.getLong("lastShowAdTime",0);
            todayWatchTimes = pref.getInt("todayWatchTimes",0);
            todayRequestTimes = pref.getInt("todayRequestTimes",0);
            editor.putBoolean("hwIsNewDay",false);
        }
        // One commit writes InstallTime, the day counters and hwIsNewDay together.
        editor.commit();

        // Cached config from an earlier server reply: fields are filled from storage and
        // ironSource starts at once, without waiting for the network.
        boolean hasServerParams = pref.getBoolean("hasISServerParams",false);
        if (hasServerParams){
            Log.i("HwAdsMain","preInit: 服务端参数已缓存");
            isNewUsers = "0";
            interChangeToVideoCount = pref.getString("interChangeToVideoCount",interChangeToVideoCount);
            interChangeToVideoIntervalTime = pref.getString("interChangeToVideoIntervalTime",interChangeToVideoIntervalTime);
            interadsinteral = pref.getString("interadsinteral",interadsinteral);
            noadtime = pref.getString("noadtime",noadtime);
            hwnoadsinterval = pref.getString("hwnoadsinterval",hwnoadsinterval);
            interadscount = pref.getString("interadscount",interadscount);
            timeInterval = pref.getString("timeInterval",timeInterval);

            maxBannerID = pref.getString("maxBannerID",maxBannerID);

            appKey = pref.getString("appKey",appKey);
            ironsourceDebugger = pref.getString("ironsourceDebugger",ironsourceDebugger);
            ironsourceBannerID = pref.getString("ironsourceBannerID",ironsourceBannerID);
            ironsourceInterID = pref.getString("ironsourceInterID",ironsourceInterID);
            ironsourceRewardID = pref.getString("ironsourceRewardID",ironsourceRewardID);

            APS_APP_ID = pref.getString("APS_APP_ID",APS_APP_ID);
            APSBannerID = pref.getString("APSBannerID",APSBannerID);
            APSVideoInterID = pref.getString("APSVideoInterID",APSVideoInterID);

            hwCampaignName = pref.getString("hwCampaignName",hwCampaignName);
            admobBannerID = pref.getString("admobBannerID",admobBannerID);
            isBannerMaxOrAdmob = pref.getString("isBannerMaxOrAdmob",isBannerMaxOrAdmob);
            splashAdSwitch = pref.getString("splashAdSwitch",splashAdSwitch);
            this.adjust_token = pref.getString("adjust_token",this.adjust_token);

            hwImportantToken = pref.getString("hwImportantToken",hwImportantToken);
            hwPurchaseToken = pref.getString("hwPurchaseToken",hwPurchaseToken);
            hwServiceErrorToken = pref.getString("hwServiceErrorToken",hwServiceErrorToken);
            sdk_url = pref.getString("sdk_url",sdk_url);
            isAdjustPurchase = pref.getString("isAdjustPurchase",isAdjustPurchase);
            purchaseRatio = pref.getString("purchaseRatio",purchaseRatio);
            purchaseSubscribeRatio = pref.getString("purchaseSubscribeRatio",purchaseSubscribeRatio);
            purchaseLTVBack = pref.getString("purchaseLTVBack",purchaseLTVBack);
            adLTVBack = pref.getString("adLTVBack",adLTVBack);
            // These two reads use literal defaults instead of the current field values.
            purchaseTestLog = pref.getString("purchaseTestLog","0");
            isSDKJudge = pref.getString("isSDKJudge","1");

            // isSDKInit is set right after, so a later parseJSONWithJSONObject does not start
            // ironSource a second time.
            ironsourceInit();
            isSDKInit = true;
        }else {
            // First launch, or only asset config so far: ironSource starts only after a config
            // reply, or the asset fallback, has been parsed.
            isNewUsers = "1";
            Log.i("HwAdsMain", "preInit: 新安装，向服务器请求参数");
            requestGameBrain(strGameBrainId,strHwABtest);
        }

        // A new day with cached config also refetches; the reply updates fields and storage, but
        // ironSource is not started again.
        if (newDay && hasServerParams){
            Log.i("HwAdsMain", "preInit: 过了一天，向服务器请求参数，更新本地存储的值");
            requestGameBrain(strGameBrainId,strHwABtest);
        }
        if ("yes".equalsIgnoreCase(abTestOpen)){
            String adid = pref.getString("adid","");
            // isTimeUp runs first and stamps the request time whenever it returns true. With
            // timeInterval "4", a last request 3 h ago, the same day and a stored adid of 5 or
            // more characters, nothing is requested; a stored adid under 5 characters alone starts
            // getAdjustAdid.
            if (isTimeUp()||newDay||adid.length()<5){
                Log.i("HwAdsMain", "preInit: 时间到，请求AB参数，更新本地存储的值");
                getAdjustAdid();
            }
        }
    }

    /**
     * Adds session callback parameters that Adjust attaches to later sessions and events; the
     * account ID is left out when null or empty, while the distinct ID is added as given.
     */
    public void hwAdjustAddTa_distinct_id(String distinctId, String accountId){
        Adjust.addSessionCallbackParameter("ta_distinct_id", distinctId);
        if (accountId != null && !accountId.isEmpty()){
            Adjust.addSessionCallbackParameter("ta_account_id", accountId);
        }
    }

    //service error
    public void HwAdjustServiceError(String errorMessage, String errorCode,String errorType){
        Log.i("HwAdsMain","HwAdjustServiceError: "+hwServiceErrorToken);
        // errorMessage and errorCode must be non-null, and empty ones get placeholders: "timeout"
        // with "4001" becomes the SDK version followed by "_timeout_4001", and two empty strings
        // give the version followed by "_error_errorCode".
        AdjustEvent event = new AdjustEvent(hwServiceErrorToken);

        if (!errorMessage.isEmpty()){
            errorMessage= "10.2.85"+"_"+errorMessage;
        }else {
            errorMessage= "10.2.85"+"_error";
        }

        if (!errorCode.isEmpty()){
            errorMessage = errorMessage+"_"+errorCode;
        }else {
            errorMessage = errorMessage+"_errorCode";
        }

        Log.i("HwAdsMain", "HwAdjustServiceError: "+errorMessage);
        event.addCallbackParameter("serviceErrorMessage",errorMessage);
        event.addCallbackParameter("serviceErrorType",errorType);
        Adjust.trackEvent(event);
    }

    /**
     * Stores non-empty values for HwAdjustPurchase, which adds them as partner parameters; null
     * and empty values leave the stored ones unchanged.
     */
    public void HwAnalyticsUserFBValue(String fb_em, String fb_id) {
        if (fb_em != null && !fb_em.isEmpty()) {
            editor.putString("fbEmail", fb_em);
            editor.commit();
        }

        if (fb_id != null && !fb_id.isEmpty()) {
            editor.putString("fb_login_id", fb_id);
            editor.commit();
        }
    }

    /**
     * Tracks one event with the email and login ID as partner parameters, skipping null or empty
     * values; nothing is stored.
     */
    public void HwAdjustTrackWithFBValue(String eventToken, String fb_em, String fb_id) {
        AdjustEvent event = new AdjustEvent(eventToken);
        if (fb_em != null && !fb_em.isEmpty()){
            event.addPartnerParameter("em", fb_em);
        }
        if (fb_id != null && !fb_id.isEmpty()){
            event.addPartnerParameter("fb_login_id", fb_id);
        }
        Adjust.trackEvent(event);
    }

    //购买
    public void HwAdjustPurchase(String strPriceLocal, String strCurrencyLocal, int isSubscription){
        // The stored switch is read on each call, so a config change applies at once; any value
        // other than "1" sends nothing.
        isAdjustPurchase = pref.getString("isAdjustPurchase","1");
        if ("1".equals(isAdjustPurchase)){
            AdjustEvent event = new AdjustEvent(hwPurchaseToken);
            event.addCallbackParameter("HWPurchase",strPriceLocal);
            // The ratios are parsed outside the try, so a non-numeric ratio from config throws out
            // of this method.
            double ratio=Double.valueOf(purchaseRatio);
            if (isSubscription==1){
                ratio = Double.valueOf(purchaseSubscribeRatio);
            }
            double priceLocal = 0.0d;
            try {
                priceLocal = Double.valueOf(strPriceLocal);
            } catch (NumberFormatException e) {
                Log.e("HwAdsMain", "不是Double类型");
            }

            double ltv = Double.valueOf(purchaseLTVBack);
            // Example: price "5" in a non-subscription purchase with ratio "0.8" and LTV "1" gives
            // revenue 4.0 in the given currency; an unparseable price gives 0, but the event is
            // still sent.
            double revenue = priceLocal*ratio*ltv;
            event.setRevenue(revenue,strCurrencyLocal);

            String fb_em = pref.getString("fbEmail","");
            // A length over 1 skips empty stored values as well as one-character ones.
            if (fb_em.length()>1) event.addPartnerParameter("em", fb_em);
            String fb_id = pref.getString("fb_login_id","");
            if (fb_id.length()>1) event.addPartnerParameter("fb_login_id", fb_id);

            Adjust.trackEvent(event);
        }
    }

    public void HwAdjustLTVPurchase(String strPriceLocal,String strCurrencyLocal,int isSubscription){
        // strCurrencyLocal here is the whole query string built by secondVerify, not a currency
        // code; money and abTest are appended to it. Price "5" with ratio "0.8" appends
        // "&money=4.0", and purchaseLTVBack is not applied.
        AdjustEvent event = new AdjustEvent(hwImportantToken);
        double ratio=Double.valueOf(purchaseRatio);
        if (isSubscription==1){
            ratio = Double.valueOf(purchaseSubscribeRatio);
        }
        double priceLocal = 0.0d;
        try {
            priceLocal = Double.valueOf(strPriceLocal);
        } catch (NumberFormatException e) {
            Log.e("HwAdsMain", "不是Double类型");
        }
        double revenue = priceLocal*ratio;
        strCurrencyLocal = strCurrencyLocal+"&money="+revenue;
        String testState = pref.getString("abTestState", abTestState);
        String strABparams = pref.getString("abTestParams", abTestParams);
        String abTest = "";
        // The AB string is added only while the stored state is "yes" and parameters exist;
        // otherwise abTest stays empty, but the key is still sent.
        if ("yes".equalsIgnoreCase(testState)){
            if (strABparams!=null) abTest=getABTestValue();
        }
        strCurrencyLocal = strCurrencyLocal+"&abTest="+abTest;
        event.addCallbackParameter("HwLTVPurchaseVerfy",strCurrencyLocal);
        Adjust.trackEvent(event);
    }

    //内购秒充验证
    public void HwAnalyticsPurchaseSecondVerify(String ceventType, String price, String currency,String purchaseToken,String productId,int subs,String orderId,String gb_id){
        // contains, so any event type with "HwPurchase" inside it passes; a null type throws.
        if(ceventType.contains("HwPurchase")){
            // secondVerify takes the arguments in another order, and leaves gb_id unread. Only
            // event types containing "HwPurchase" are verified.
            secondVerify(purchaseToken, productId, subs, price, currency,orderId,gb_id);
        }
    }

    /**
     * Sends hw_open "0" with the main token; parseJSONWithJSONObject calls this after every
     * successful parse, from the server or the asset file.
     */
    public void HwInitAppDayTimes(){
        Log.i("HwAdsMain","HwInitAppDayTimes: ");
        AdjustEvent event = new AdjustEvent(hwImportantToken);
        event.addCallbackParameter("hw_open","0");
        Adjust.trackEvent(event);
    }

    //用户分层
    public void HwAnalyticsUserLamination(String strTopup, String strPlayfail, String stradRevenue){
        // strTopup goes under userValue, strPlayfail under watchNumber and stradRevenue under
        // productId. The stored adRevenue already holds "<revenue>&adSource=<network>", so the
        // payload gains an extra adSource pair.
        String strRev = pref.getString("adRevenue", "0");
        AdjustEvent event = new AdjustEvent(hwImportantToken);
        event.addCallbackParameter("HwUserLamination","userValue="+strTopup+"&watchNumber="+strPlayfail+"&productId="+stradRevenue+"&adRevenue="+strRev);
        Adjust.trackEvent(event);
    }

    //用户新增，事件Token为空就不打点
    public void HwAnalyticsUserNew(String eventToken,String strMediaSource, String strChannel, String strSource){
        // An empty event token skips tracking.
        if (!eventToken.isEmpty()){
            AdjustEvent event = new AdjustEvent(eventToken);
            event.addCallbackParameter("HWAEO",strMediaSource+"_"+strChannel+"_"+strSource);
            Adjust.trackEvent(event);
        }else {
            Log.e("HwAdsMain", "请检查推广AEO事件的Token，是否为空");
        }
    }

    //闪屏广告打点
    public void HwSplashSceenAdAnalytic(){
        // Reports a splash ad as an AdMob "SP" impression with revenue "0", a timestamp and a
        // random six-character createID.
        Log.i("HwAdsMain","HwSplashSceenAdAnalytic: ");
        String adSource = "Admob";
        String adRevenue = "0";
        String adType = "SP";
        HwAdjustLTVRevenueEvent("adPlatform=Admob"+"&adtype="+adType+"&adSource="+adSource+"&adRevenue="+adRevenue+"&currentTime="+getCurrentTimeMills()+"&createID="+getRandomString(6));

    }

    // -------------真实的谷歌验证-----------------------
    public final void secondVerify(String purchaseToken,String productId,int isSub,String price,String currencyLocal,String orderId,String gb_id){
        // contains, not startsWith, so "GPA" anywhere in the ID passes; any other ID returns with
        // only a log and no event.
        if (!orderId.contains("GPA")){
            //orderID必须传以GPA开头的，也就是google账单上那个正确的ID
            Log.e("HwAdsMain", "订单ID传的不对，应该是以GPA开头的字符串");
            return;
        }
        // Only empty strings are caught here; null values pass this check.
        if ("".equals(purchaseToken) || "".equals(productId) || "".equals(isSub) || "".equals(price) || "".equals(currencyLocal)) {
            Log.e("HwAdsMain", "请检查传的参数，是否有空的参数传递进来了，除了adjustDifferentPurchaseToken允许为空，其他的参数都不应该是空的");
        } else {
            Log.i("HwAdsMain", "queryPurchases  secondVerify: productId:" + productId + " purchaseType:" + isSub+" number:"+price+" currency:"+currencyLocal);
            String purchaseParams = "productId="+ productId +"&orderId="+orderId+"&money="+price+"&currency="
                    +currencyLocal+"&purchaseType="+isSub+"&purchaseToken="+purchaseToken+"&sdkVersion=10.2.85"+"&appVersion="+getVersionCode()+"&appVersionName="+getVersionName();

            // The unverified report goes out for every order that gets this far, before the server
            // answers, so it is sent even when verification later fails.
            HwAdjustPurchaseLTVNoVerify(purchaseParams);

            // The POST runs on a new thread, since Android refuses network access on the main
            // thread; every report below for this order runs on that thread too.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection con = null;
                    try {
                        Log.i("HwAdsMain", "secondVerify: 00000000000000 ");
                        URL url = new URL(verifyURL);
                        con = (HttpURLConnection) url.openConnection();
                        con.setRequestMethod("POST");
                        con.setReadTimeout(10000);
                        con.setConnectTimeout(10000);
                        con.setRequestProperty("Connection", "close");
                        con.setDoOutput(true);
                        con.setDoInput(true);
                        con.setUseCaches(false);
                        // Form-encoded body of URL-encoded values; gbId and packageName come from
                        // fields, the rest from the arguments.
                        String param = "gb_id=" + URLEncoder.encode(gbId, "UTF-8")
                                + "&purchaseToken=" + URLEncoder.encode(purchaseToken, "UTF-8")
                                + "&productId=" + URLEncoder.encode(productId, "UTF-8")
                                + "&packageName=" + URLEncoder.encode(packageName, "UTF-8")
                                + "&isSubscription=" + URLEncoder.encode(isSub + "", "UTF-8")
                                + "&transactionId=" + URLEncoder.encode(orderId, "UTF-8")
                                + "&verifySource=" + URLEncoder.encode("sdk", "UTF-8");
                        OutputStream os = con.getOutputStream();
                        os.write(param.getBytes());
                        os.flush();
                        os.close();
                        // Only HTTP 200 is read; any other status ends the thread with no report
                        // and no retry.
                        int status = con.getResponseCode();
                        if (status == 200) {
                            InputStream is = con.getInputStream();
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = is.read(buffer)) != -1) {
                                bos.write(buffer, 0, len);
                            }
                            is.close();
                            bos.close();
                            String strResult = new String(bos.toByteArray());
                            Log.i("HwAdsMain", "secondVerify: " + strResult);
                            JSONObject jsonObject = new JSONObject(strResult);
                            String strRealOrSandBox = jsonObject.getString("code");

                            // "200" counts as a real purchase and triggers the LTV, revenue and
                            // Firebase reports; "201" is a sandbox purchase, reported only to
                            // Firebase when purchaseTestLog is "1"; any other code reports
                            // nothing.
                            if ("200".equals(strRealOrSandBox)) {
                                Log.i("HwAdsMain", "run: 目前是真实购买，内购事件打点，金额：" + price);
                                String queryValue = "productId=" + productId + "&orderId=" + orderId + "&currency=" + currencyLocal+"&purchaseType="+isSub+
                                        "&purchaseToken="+purchaseToken+"&sdkVersion=10.2.85"+"&appVersion="+getVersionCode()+"&appVersionName="+getVersionName();
                                // queryValue goes in where HwAdjustLTVPurchase takes a currency,
                                // and that method appends money and abTest to it.
                                HwAdjustLTVPurchase(price,queryValue,isSub);
                                HwAdjustPurchase(price,currencyLocal,isSub);
                                postFirebasePurchase(productId,orderId,price,currencyLocal,""+isSub);
                            } else if ("201".equals(strRealOrSandBox)) {
                                Log.i("HwAdsMain", "run: 目前是沙盒测试，内购事件被过滤，不打点，金额：" + price);
                                if ("1".equals(purchaseTestLog)) {
                                    // 目前是沙盒购买，也内购打点，测试用
                                    String scriptionValue = "orderId="+orderId+"&money="+price+"&purchaseType="+isSub+"&productId="+productId;
                                    Log.i("HwAdsMain", "目前是沙盒购买，也内购打点，测试用；purchase event:  scriptionValue:" + scriptionValue);
                                    postFirebasePurchase(productId,orderId,price,currencyLocal,""+isSub);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.i("HwAdsMain", "secondVerify: " + e.toString());
                        e.printStackTrace();
                    } finally {
                        // Releases the connection and its streams, also when reading failed.
                        if (con != null) con.disconnect();
                    }
                }

            }).start();
        }
    }

    /**
     * 返回banner的View
     */
    public View getBannerAdView(){
        // Both branches return null when no banner object exists yet and start creating one, so a
        // caller retries after onBannerLoadSuccess.
        if ("1".equals(isBannerMaxOrAdmob)){
            return getAdmobBannerAdView();
        }else{
            return getIronsourceBannerAdView();
        }
    }
    /**
     * The ironSource banner is touched only on the UI thread, recognised by the main thread's
     * name; the AdMob path runs on the calling thread.
     */
    public void showBanner(){
        if ("1".equals(isBannerMaxOrAdmob)){
            showAdmobBanner();
        }else {
            if ("main".equals(Thread.currentThread().getName())){
                showIronsourceBanner();
            }else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showIronsourceBanner();
                    }
                });
            }
        }
    }

    public void hideBanner(){
        if ("1".equals(isBannerMaxOrAdmob)){
            hideAdmobBanner();
        }else {
            hideIronsourceBanner();
        }
    }

    ///////////////admon事件////////////////////
    public final void createAdmobBannerAd(){
        // An empty or blank ID, or one of 1 to 4 characters, means no AdMob banner is created.
        if (TextUtils.isEmpty(admobBannerID.trim())) return;
        if (admobBannerID!=""&&admobBannerID.length()<5) return;
        if (admobAdView==null) Log.i("HwAdsMain", "creatAdmobBanner: 1111111111111");
        loadAdmobBanner();
    }

    public View getAdmobBannerAdView(){
        // An AdView returned here may still be loading; isAdmobBannerLoaded tells whether it holds
        // an ad.
        if (admobAdView!=null){
            Log.i("HwAdsMain", "getAdmobBannerAdView: 返回banner对象");
            return admobAdView;
        }else {
            Log.i("HwAdsMain", "getAdmobBannerAdView: 当前banner没有加载好，请稍后；正在重新加载");
            // This path calls loadAdmobBanner directly, so the ID checks of createAdmobBannerAd
            // are skipped.
            loadAdmobBanner();
            return null;
        }
    }

    //加载banner广告
    public final void loadAdmobBanner()
    {
        // Creates a new AdView on each call and replaces the field; the listener reads the field,
        // so callbacks from an older view act on the newest one.
        Log.i("HwAdsMain", "loadAdmobBanner: ");
        if(admobBannerID==null || admobBannerID.isEmpty()) Log.i("HwAdsMain", "banner id 为空，告知对接人员: ");
        isAdmobBannerLoaded = false;
        bannerAdParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerAdParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        Log.i("HwAdsMain", "requestBanner: 111111111111111");
        admobAdView = new AdView(mContext);
        admobAdView.setAdUnitId(admobBannerID);
        Log.i("HwAdsMain", "requestBanner: 22222222222222222");
        admobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when the user has completed the ad and dismissed it.
                super.onAdClosed();
                Log.i("HwAdsMain", "Banner onAdClosed: ");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(loadAdError);
                Log.i("HwAdsMain", "Banner onAdFailedToLoad: "+loadAdError.getCode());
                isAdmobBannerLoaded = false;
                bannerRetryAttempt++;
                // Waits 2^min(5, n) seconds: 2 s after the first failure, then 4, 8, 16, and 32 s
                // for every later one; requestAdmobBanner reuses the stored request.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 5, bannerRetryAttempt ) ) );
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        requestAdmobBanner();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
                Log.i("HwAdsMain", "Banner onAdOpened: ");
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                Log.i("HwAdsMain", "a Banner onAdLoaded: ");
                // A load resets the shared retry count and maps the adapter class name, so one
                // containing "admob" becomes "Admob".
                bannerRetryAttempt = 0;
                isAdmobBannerLoaded = true;
                bannerNetworkName = changeNetworkName(admobAdView.getResponseInfo().getMediationAdapterClassName());
                if(mBannerListener != null)
                {
                    mBannerListener.onBannerLoadSuccess();
                }
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                super.onAdClicked();
                Log.i("HwAdsMain", "onAdClicked: ");
            }



            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded for an ad.
                super.onAdImpression();
                Log.i("HwAdsMain", "Banner onAdImpression: 111111111111");
                // bannerNetworkName was already mapped by changeNetworkName in onAdLoaded.
                String fbName = bannerNetworkName;
                // A paid-event listener is set on each impression and replaces the previous one,
                // so only one is active at a time.
                admobAdView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        Log.i("HwAdsMain", "Banner onPaidEvent: micros:"+adValue.getValueMicros()+" cuurencyCode:"+adValue.getCurrencyCode()+" precisionType:"+adValue.getPrecisionType()+" classname："+admobAdView.getResponseInfo().getMediationAdapterClassName());
                        String strMediation = admobAdView.getResponseInfo().getMediationAdapterClassName();
                        // Micros to currency units: 1500 micros give 0.0015, sent as "0.001500" by
                        // getMaxLengthValue.
                        float revenue = adValue.getValueMicros() / 1000000f;
                        HwAdjustLTVRevenueEvent("adPlatform=Admob"+"&adtype=Banner&adSource="+strMediation+"&adRevenue="+getMaxLengthValue(revenue)+"&currentTime="+getCurrentTimeMills()+"&createID="+getRandomString(6));
                        postFirebaseEvent(adValue,fbName);
                    }
                });



            }
        });

        Log.i("HwAdsMain", "requestBanner: 3333333333333333");
        requestAdmobBanner();
    }

    public final void requestAdmobBanner()
    {
        Log.i("HwAdsMain", "requestAdmobBanner: ");
        // A view that already holds an ad is not requested again.
        if(isAdmobBannerLoaded) return;
        // The request and the adaptive size are built once; heightPx is measured here and nowhere
        // else.
        if (adRequest == null){
            adRequest = new AdRequest.Builder().build();
            Log.i("HwAdsMain", "requestBanner: 44444444444444");
            AdSize adSize = getAdSize();
            heightPx =adSize.getHeightInPixels(mContext);
            Log.i("HwAdsMain", "requestAdmobBanner: "+heightPx);
            admobAdView.setAdSize(adSize);
            Log.i("HwAdsMain", "requestBanner: 55555555555555555");
        }
        admobAdView.loadAd(adRequest);
    }

    /**
     * Ad width in dp is screen pixels over density, so 1080 px at density 3.0 gives 360; the
     * adaptive size is anchored for the current orientation.
     */
    public final AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    //显示banner广告
    public void showAdmobBanner(){
        // Three cases: a view hidden with GONE is made visible again, a loaded view is moved into
        // the activity's content with the stored params, and otherwise a load starts.
        // isBannerShowing is set only in the first two.
        Log.i("HwAdsMain", "showAdmobBanner: ");
        if(isBannerShowing) {
            Log.i("HwAdsMain", "showAdmobBanner: set banner ");
            return;
        }
        if (admobAdView!=null&&admobAdView.getVisibility()==View.GONE){
            Log.i("HwAdsMain", "showAdmobBanner: banner is re visible");
            isBannerShowing = true;
            admobAdView.setVisibility(View.VISIBLE);
        }else if (admobAdView!=null&&bannerAdParams!=null&&isAdmobBannerLoaded ){
            Log.i("HwAdsMain", "showAdmobBanner: banner show");
            isBannerShowing = true;
            // A view can have only one parent, so addContentView would throw IllegalStateException
            // while the view is still attached elsewhere.
            if(admobAdView.getParent() != null) {
                Log.i("HwAdsMain", "add a view: first remove before add ");
                ((ViewGroup) admobAdView.getParent()).removeView(admobAdView);
            }
            mActivity.addContentView(admobAdView, bannerAdParams);
        }else {
            Log.i("HwAdsMain", "showAdmobBanner: reload");
            isBannerShowing = false;
            // The banner is not loaded yet, so this starts a load, unless an AdView exists: its own
            // load or retry is under way, and a second AdView would get no ad size. The caller must
            // call showBanner again after onBannerLoadSuccess.
            if (admobAdView == null) createAdmobBannerAd();
        }
    }

    //隐藏banner广告
    public void hideAdmobBanner(){
        // Hiding removes the view from its parent instead of setting GONE, so a later show goes
        // through addContentView again and needs isAdmobBannerLoaded still true.
        Log.i("HwAdsMain", "hideAdmobBanner: ");
        if(isBannerShowing) {
            Log.i("HwAdsMain", "hideAdmobBanner: banner is showing");
            if (admobAdView!=null&&admobAdView.getVisibility()==View.VISIBLE){
                Log.i("HwAdsMain", "hideAdmobBanner: remove banner");
                isBannerShowing = false;
                ((ViewGroup) admobAdView.getParent()).removeView(admobAdView);
            }else {
                Log.i("HwAdsMain", "hideAdmobBanner: ");
            }
        }else {
            Log.i("HwAdsMain", "hideAdmobBanner: banner is already hide");
        }
    }

    //////////////////////////////////////////////
    ///////////////iron source事件////////////////////
    /**
     * 代码执行初始化
     */
    public final void ironsourceInit(){
        // Needs pref and mActivity. The ironSource user ID is Adjust's adid when Adjust already
        // has one, and APS registers only with an app ID longer than 5 characters.
        ironsourceDebugger = pref.getString("ironsourceDebugger", "0");
        if ("1".equals(ironsourceDebugger)){
            IntegrationHelper.validateIntegration(mActivity);
        }

        if (Adjust.getAdid()!=null){
            Log.i("HwAdsMain", "Adjust.getAdid: "+Adjust.getAdid());
            IronSource.setUserId(Adjust.getAdid());
        }
        if (APS_APP_ID.length()>5){
            AdRegistration.getInstance(APS_APP_ID,mContext);
            AdRegistration.enableLogging(true);
        }
        // After init completes, listeners are set before any load: createIronsourceBanner must run
        // before createAPSBanner, whose loadBanner calls use the banner it creates, and the
        // interstitial listener is set before createAPSInterstitialAd starts the first load.
        IronSource.init(mActivity, appKey, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.i("HwAdsMain", "onInitializationComplete: ");
                createIronsourceRewardedAd();
                createIronsourceInterstitialAd();
                createIronsourceBanner();

                setImpressionDataListener();
                createAPSInterstitialAd();
                createAPSBanner();

            }
        });
    }

    /**
     * Each outcome ends in loadHwInterAd: at once without an APS slot, or after the APS bid
     * succeeds, fails or hits a JSON error.
     */
    public final void createAPSInterstitialAd(){
        if (TextUtils.isEmpty(ironsourceInterID)){
            return;
        }
        if (ironsourceInterID!=null&&ironsourceInterID.length()<5) return;
        if (APSVideoInterID.length()<5){
            loadHwInterAd();
            return;
        }
        Log.e("HwAdsMain","APS InterstitialAd加载"+APSVideoInterID);
        DTBAdRequest loader = new DTBAdRequest();
        // One 320 x 480 video slot; the bid, encoded price and slot ID are handed to ironSource
        // under the interstitial ad unit and the "APS" network before loading.
        loader.setSizes(new DTBAdSize.DTBVideo(320, 480, APSVideoInterID));
        //调用loadAd方法
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                Log.e("HwAdsMain","APSInterstitialAd加载广告失败"+adError.getMessage());
                loadHwInterAd();
            }
            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                try {
                    Log.e("HwAdsMain","APSInterstitialAd-onSuccess");
                    JSONObject interNetworkData = new JSONObject();
                    String bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                    Log.e("HwAdsMain","APS Inter-onSuccess"+bidInfo);
                    String pricePoint = SDKUtilities.getPricePoint(dtbAdResponse);
                    Log.e("HwAdsMain","2APS Inter-onSuccess"+pricePoint);
                    interNetworkData.put("bidInfo", bidInfo);
                    interNetworkData.put("pricePointEncoded", pricePoint);//pricePoint
                    interNetworkData.put("uuid", APSVideoInterID);

                    JSONObject networkData = new JSONObject();
                    networkData.put(IronSource.AD_UNIT.INTERSTITIAL.toString(), interNetworkData);
                    // 传入APS bid数据
                    IronSource.setNetworkData("APS", networkData);


                    loadHwInterAd();
                } catch (JSONException e) {
                    Log.e("HwAdsMain","APSInterstitialAd-error");
                    loadHwInterAd();
                }
            }
        });
    }

    /**
     * Without an APS banner slot the ironSource banner loads directly; otherwise an APS bid is
     * fetched and passed under the banner ad unit. The impression listener calls this again after
     * banner impressions to refresh the bid.
     */
    public void createAPSBanner(){
        if (TextUtils.isEmpty(ironsourceBannerID)){
            return;
        }
        if (ironsourceBannerID!=null&&ironsourceBannerID.length()<5) return;

        if (APSBannerID.length()<5){
            IronSource.loadBanner(banner);
            return;
        }
        Log.e("HwAdsMain","APS BannerAd加载"+APSBannerID);
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setRefreshFlag(true);
        // A 320 x 50 slot with refresh on; the width and height of the first returned ad go into
        // the network data.
        adLoader.setSizes(new DTBAdSize(320, 50, APSBannerID));
        //调用loadAd方法
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                Log.e("HwAdsMain","APS Banner Failed to load the ad "+adError.getMessage());
                // After the first request, a failed bid leaves the ironSource banner as it is.
                if (firstBannerRequest) {
                    firstBannerRequest = false;
                    IronSource.loadBanner(banner);
                }
            }
            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                try {
                    JSONObject bannerNetworkData = new JSONObject();
                    String bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                    Log.e("HwAdsMain","APS Banner-onSuccess"+bidInfo);
                    String pricePoint = SDKUtilities.getPricePoint(dtbAdResponse);
                    Log.e("HwAdsMain","2APS Banner-onSuccess"+pricePoint);
                    bannerNetworkData.put("bidInfo", bidInfo);
                    bannerNetworkData.put("pricePointEncoded", pricePoint);  //pricePoint
                    bannerNetworkData.put("uuid", APSBannerID);
                    bannerNetworkData.put("width", dtbAdResponse.getDTBAds().get(0).getWidth());
                    bannerNetworkData.put("height", dtbAdResponse.getDTBAds().get(0).getHeight());

                    JSONObject networkData = new JSONObject();
                    networkData.put(IronSource.AD_UNIT.BANNER.toString(), bannerNetworkData);
                    // 传入APS bid数据
                    IronSource.setNetworkData("APS", networkData);
                    if (firstBannerRequest) {
                        firstBannerRequest = false;
                        IronSource.loadBanner(banner);
                    }
                } catch (JSONException e) {
                    // A JSON error loads the banner every time, not only on the first request.
                    IronSource.loadBanner(banner);
                    Log.e("HwAdsMain","APS Banner-error");
                }





            }
        });
    }

    //加载banner广告
    public final void createIronsourceBanner(){
        // Skips banners whose ironSource ID is empty or shorter than 5 characters.
        if (TextUtils.isEmpty(ironsourceBannerID)){
            return;
        }
        if (ironsourceBannerID!=null&&ironsourceBannerID.length()<5) return;
        // The banner layout and its listener are made once; later calls only re-attach it and send
        // the request token.
        if(banner == null) {
            // Smart Banner
            banner = IronSource.createBanner(mActivity, ISBannerSize.SMART);

            // 监听  Banner 的回调
            banner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                @Override
                public void onAdLoaded(AdInfo adInfo) {
                    Log.i("HwAdsMain", "onBannerAdLoaded: ");
                    bannerRetryAttempt = 0;
                    isIronsourceBannerLoaded = true;
                    if(mBannerListener != null)
                    {
                        mBannerListener.onBannerLoadSuccess();
                    }
                }

                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {
                    Log.i("HwAdsMain", "onBannerAdLoadFailed: "+ironSourceError.getErrorMessage());
                    isIronsourceBannerLoaded = false;
                    bannerRetryAttempt++;
                    // The banner retry waits 2^min(5, n) seconds, 32 s at most, then loads the
                    // same banner and sends the request token again.
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 5, bannerRetryAttempt ) ) );
                    if(mBannerListener != null)
                    {
                        mBannerListener.onBannerLoadFailed();
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            IronSource.loadBanner(banner);
                            HwAdjustAdShowAndFail(hwBannerRequestToken);
                        }
                    }, delayMillis);
                }

                @Override
                public void onAdClicked(AdInfo adInfo) {
                    Log.i("HwAdsMain", "onBannerAdClicked: ");
                }

                @Override
                public void onAdScreenPresented(AdInfo adInfo) {
                    Log.i("HwAdsMain", "onBannerAdScreenPresented: ");
                }

                @Override
                public void onAdScreenDismissed(AdInfo adInfo) {
                    Log.i("HwAdsMain", "onBannerAdScreenDismissed: ");
                }

                @Override
                public void onAdLeftApplication(AdInfo adInfo) {
                    Log.i("HwAdsMain", "onBannerAdLeftApplication: ");
                }
            });
        }
        // Attaches the banner hidden; the ad request itself comes from createAPSBanner or the
        // failure retry.
        loadIronsourceBanner();
        HwAdjustAdShowAndFail(hwBannerRequestToken);
    }

    public final void loadIronsourceBanner()
    {
        Log.i("HwAdsMain", "loadBanner: ");
        // Attaches the banner, hidden, at the bottom of the activity's content view; it makes no
        // ad request, and a banner that already holds an ad is left where it is.
        if(isIronsourceBannerLoaded) return;
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        banner.setLayoutParams(bannerLayoutParams);
        banner.setBackgroundColor(bgBanner);
        FrameLayout.LayoutParams parentRelativeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        parentRelativeParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        rootView = mActivity.findViewById(android.R.id.content);

        // The banner is detached first because a view with a parent cannot be added again; the
        // detach and the GONE run on the calling thread, the add on the UI thread.
        if(banner.getParent() != null) {
            Log.i("HwAdsMain", "loadBanner: first remove before add ");
            ((ViewGroup) banner.getParent()).removeView(banner);
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rootView.addView(banner, parentRelativeParams);
            }
        });

        Log.i("HwAdsMain", "loadBanner: banner");
        banner.setVisibility(View.GONE);

    }

    /**
     * Measured only on the AdMob path; 0 while the ironSource banner is in use or before any AdMob
     * request.
     */
    public int getBannerHeightPx(){
        Log.i("HwAdsMain", "getBannerHeightPx: "+heightPx);
        return heightPx;
    }

    public View getIronsourceBannerAdView(){
        // The banner returned may not hold an ad yet; when none exists this creates it and returns
        // null.
        if (banner!=null){
            Log.i("HwAdsMain", "getBannerAdView: ");
            return banner;
        }else {
            Log.i("HwAdsMain", "getBannerAdView: ");
            createIronsourceBanner();
            return null;
        }
    }

    //显示banner广告
    public void showIronsourceBanner(){
        // Only makes the banner visible, on the calling thread, and sends a fixed token;
        // showBanner moves the call to the UI thread.
        Log.i("HwAdsMain", "showBanner: ");
        if(banner != null) {
            banner.setVisibility(View.VISIBLE);
            HwAdjustAdShowAndFail("q7hnyz");
        }
    }

    //隐藏banner广告
    public void hideIronsourceBanner(){
        Log.i("HwAdsMain", "hideBanner: ");
        if(banner != null) {
            // Hides by visibility on the UI thread; the banner stays attached and keeps its ad.
            if ("main".equals(Thread.currentThread().getName())){
                banner.setVisibility(View.GONE);
            }else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        banner.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * 判断banner是否加载完成
     * @return
     */
    public boolean isHwBannerAdLoaded() {
        // The ironSource branch also sends a fixed token each time it answers false.
        if ("1".equals(isBannerMaxOrAdmob)){
            Log.i("HwAdsMain", "isHwBannerAdLoaded: "+isAdmobBannerLoaded);
            return isAdmobBannerLoaded;
        }else {
            Log.i("HwAdsMain", "isBannerLoaded: "+isIronsourceBannerLoaded);
            if (!isIronsourceBannerLoaded) HwAdjustAdShowAndFail("c986qu");
            return isIronsourceBannerLoaded;
        }
    }

    //加载视频广告
    public final void createIronsourceInterstitialAd(){
        // Sets the interstitial listener, replacing any earlier one, and sends the request token;
        // the load itself comes from createAPSInterstitialAd.
        if (TextUtils.isEmpty(ironsourceInterID)){
            return;
        }
        if (ironsourceInterID!=null&&ironsourceInterID.length()<5) return;
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                Log.i("HwAdsMain", "onInterstitialAdReady: ");
                interRetryAttempt = 0;
                if(mInterListener != null)
                {
                    mInterListener.onInterstitialLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                // 视频广告拉取失败
                Log.i("HwAdsMain", "onInterstitialAdLoadFailed: "+ironSourceError.getErrorMessage());
                interRetryAttempt++;

                if(mInterListener != null)
                {
                    mInterListener.onInterstitialFailed();
                }

                // Waits 2^min(6, n) seconds, 64 s at most, then fetches a new APS bid and loads
                // again.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 6, interRetryAttempt ) ) );
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        createAPSInterstitialAd();
                        HwAdjustAdShowAndFail(hwInterRequestToken);
                    }
                }, delayMillis);
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                Log.i("HwAdsMain", "onInterstitialAdOpened: ");
                if(mInterListener != null)
                {
                    mInterListener.onInterstitialShown();
                }
                // Opening stamps the last-ad time from which the pacing rules in isHwInterAdLoaded
                // measure.
                setLastShowAdTime();
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                Log.i("HwAdsMain", "onInterstitialAdClosed: ");
                facebookInter = false;
                // Closing loads the next interstitial, with a fresh APS bid when a slot is set.
                createAPSInterstitialAd();
                if(mInterListener != null)
                {
                    mInterListener.onInterstitialDismissed(false);
                }
                setLastShowAdTime();
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                Log.i("HwAdsMain", "onInterstitialAdShowFailed: ");
                // A failed show reloads and reports onInterstitialDismissed(false), the same
                // callback as a normal close.
                createAPSInterstitialAd();
                HwAdjustAdShowAndFail(hwInterRequestToken);
                if(mInterListener != null)
                {
                    mInterListener.onInterstitialDismissed(false);
                }
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                Log.i("HwAdsMain", "onInterstitialAdClicked: ");
                if(mInterListener != null)
                {
                    mInterListener.onInterstitialClicked();
                }
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
                Log.i("HwAdsMain", "onInterstitialAdShowSucceeded: ");
            }

        });
        HwAdjustAdShowAndFail(hwInterRequestToken);
    }

    public final String changeNetworkName(String networkName)
    {
        // Lowercases and strips underscores, then returns the first matching display name in this
        // order, so "google ad manager" is tested before "admob". No match returns the stripped
        // lowercase text, so "My_Net" gives "mynet"; a null name throws.
        String tempNetworkName= networkName.toLowerCase();
        tempNetworkName = tempNetworkName.replaceAll("_","");
        if (tempNetworkName.contains("pangle")){
            tempNetworkName = "CSJ";
        }else if (tempNetworkName.contains("unity")){
            tempNetworkName = "UnityAds";
        }else if (tempNetworkName.contains("google ad manager")){
            tempNetworkName = "Google Ad Manager";
        }else if(tempNetworkName.contains("admob")){
            tempNetworkName = "Admob";
        }else if (tempNetworkName.contains("adcolony")){
            tempNetworkName = "AdColony";
        }else if(tempNetworkName.contains("facebook") || tempNetworkName.contains("meta")){
            tempNetworkName = "Facebook";
        }else if(tempNetworkName.contains("inmobi")){
            tempNetworkName = "InMobi";
        }else if (tempNetworkName.contains("ironsource")){
            tempNetworkName = "IronSource";
        }else if (tempNetworkName.contains("vungle")){
            tempNetworkName = "Vungle";
        } else if(tempNetworkName.contains("fyber") || tempNetworkName.contains("dt exchange")) {
            tempNetworkName = "Fyber";
        }else if (tempNetworkName.contains("tapjoy")){
            tempNetworkName = "Tapjoy";
        }else if (tempNetworkName.contains("mintegral")){
            tempNetworkName = "Mintegral";
        }else if (tempNetworkName.contains("chartboost")){
            tempNetworkName = "Chartboost";
        }else if (tempNetworkName.contains("smaato")){
            tempNetworkName = "Smaato";
        }else if (tempNetworkName.contains("applovin")){
            tempNetworkName = "AppLovin";
        }

        return tempNetworkName;
    }

    //加载视频
    public final void loadHwInterAd(){
        Log.i("HwAdsMain", "loadHwInterAd: ");
        // Loads without setting a bid and sends the request token; createAPSInterstitialAd calls
        // this after handing over any bid.
        IronSource.loadInterstitial();
        HwAdjustAdShowAndFail(hwInterRequestToken);
    }

    //播放视频
    public final void showInter(){
        Log.i("HwAdsMain", "showInter: ");
        // When ready the show is posted to the UI thread, while playedGameCount is reset in memory
        // and the last-ad time stamped at once, before the ad opens.
        if (IronSource.isInterstitialReady()) {
            Log.i("HwAdsMain", "showInter: inter is ready");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IronSource.showInterstitial();
                }
            });
            playedGameCount=0;
            setLastShowAdTime();
            HwAdjustAdShowAndFail("kk2eao");
        }else {
            Log.i("HwAdsMain", "showInter: inter is not ready reload");
            // Not ready: starts a reload with a fresh APS bid and sends two tokens.
            createAPSInterstitialAd();
            HwAdjustAdShowAndFail(hwInterRequestToken);
            HwAdjustAdShowAndFail("4wh9oj");
        }


    }

    public boolean isHwInterAdLoaded() {
        // Each call counts one played game before any check. With the defaults, installed 10 min
        // ago and the last ad 25 s ago: not under 20 s, not yet 35 s, so the count decides, and a
        // third call since the last reset gives 3 ≥ 3 and returns whether an interstitial is
        // ready.
        if(isSDKJudge.equals("1")){
            Log.i("HwAdsMain","isHwInterAdLoaded--isSDKJudge="+isSDKJudge);
            setGameCount();
            isinterloaded=false;
            Log.i("HwAdsMain", "isHwInterAdLoaded: "+(System.currentTimeMillis()-lastShowAdTime));
            long installtime = pref.getLong("InstallTime",System.currentTimeMillis());
            // Within noadtime seconds of InstallTime every call returns false; a missing
            // InstallTime falls back to now, which also gives false.
            if (System.currentTimeMillis() - installtime > Long.parseLong(noadtime)*1000){
                // Under hwnoadsinterval nothing is asked of ironSource and the call returns false.
                if (System.currentTimeMillis()-lastShowAdTime < Long.parseLong(hwnoadsinterval)*1000){
                    Log.i("HwAdsMain", "isHwInterAdLoaded: 20");
                }else if (System.currentTimeMillis()-lastShowAdTime >= Long.parseLong(interadsinteral)*1000){
                    isinterloaded = IronSource.isInterstitialReady();
                    Log.i("HwAdsMain", "isHwInterAdLoaded: 30 :"+(isinterloaded));
                    Log.i("HwAdsMain", "isHwInterAdLoaded: "+(isinterloaded));
                    if (isinterloaded){
                        return true;
                    }else {
                        HwAdjustAdShowAndFail("4wh9oj");
                    }
                }else if(Integer.parseInt(interadscount)>0 && playedGameCount >= Integer.parseInt(interadscount)) {
                    isinterloaded = IronSource.isInterstitialReady();
                    Log.i("HwAdsMain", "isHwInterAdLoaded: 30 :"+(isinterloaded));
                    Log.i("HwAdsMain", "isHwInterAdLoaded: "+(isinterloaded));
                    if (isinterloaded){
                        return true;
                    }else {
                        HwAdjustAdShowAndFail("4wh9oj");
                    }
                }
            }
        }else {
            // Without SDK judging, readiness alone decides and no game is counted.
            Log.i("HwAdsMain","isHwInterAdLoaded--isSDKJudge="+isSDKJudge);
            isinterloaded = IronSource.isInterstitialReady();
            if (isinterloaded){
                return true;
            }else {
                HwAdjustAdShowAndFail("4wh9oj");
            }
        }
        return isinterloaded;
    }

    public boolean isFacebookInter(){
        Log.i("HwAdsMain", "isFacebookInter: "+facebookInter);
        return facebookInter;
    }

    public void showHwInterAd(){
        Log.i("HwAdsMain", "showHwInterAd: ");
        // A conversion counts toward the daily cap and shows a rewarded video tagged "test"; its
        // result arrives as onInterstitialDismissed through postRewardCloseCallBack.
        if (isInterChangeToReward()){
            flagInterChangeToVideo = true;
            todayWatchTimes += 1;
            editor.putInt("todayWatchTimes",todayWatchTimes);
            editor.commit();
            showHwRewardAd("test");
        }else {
            // isHwInterAdLoaded counts a game even when it says no; a pacing refusal with an ad
            // ready does nothing more, and only a missing ad starts a reload.
            if (isHwInterAdLoaded()){
                Log.i("HwAdsMain", "showHwInterAd: 111");
                showInter();
            }else if(!IronSource.isInterstitialReady()){
                loadHwInterAd();
                HwAdjustAdShowAndFail("4wh9oj");
            }
        }
    }

    //注册监听器
    public final void setImpressionDataListener(){
        // Handles every ironSource impression; one without revenue is only logged.
        IronSource.addImpressionDataListener(new ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                if(impressionData != null) {
                    Log.i("HwAdsMain", "onImpressionSuccess" + impressionData.toString());
                    if (impressionData.getRevenue()!=null){
                        // gbId "304" feeds both the daily impression list and the lifetime tiers;
                        // "332" and "350" feed only the lifetime tiers.
                        if(gbId.equalsIgnoreCase("304")) {
                            addAdWatch(impressionData.getRevenue());
                            addAdLifetimeRevenue(impressionData.getLifetimeRevenue());
                        }
                        if(gbId.equalsIgnoreCase("332") || gbId.equalsIgnoreCase("350")) {
                            addAdLifetimeRevenue(impressionData.getLifetimeRevenue());
                        }

                        if (Adjust.getAdid()!=null){
                            Log.i("HwAdsMain", "Impression Adjust.getAdid: "+Adjust.getAdid());
                            IronSource.setUserId(Adjust.getAdid());
                        }
                        String adUnit = impressionData.getAdUnit();
                        String adNetwork = impressionData.getAdNetwork();
                        // The ad unit name decides the kind: containing "interstitial" or
                        // "rewarded", else it counts as a banner; the first two also report their
                        // revenue to ironSource ad quality as self-mediated.
                        if (adUnit.contains("interstitial")){
                            hwVideoType = "Inter";
                            ISAdQualityCustomMediationRevenue customMediationRevenue = new ISAdQualityCustomMediationRevenue.Builder()
                                    .setMediationNetwork(ISAdQualityMediationNetwork.SELF_MEDIATED)
                                    .setAdType(ISAdQualityAdType.INTERSTITIAL)
                                    .setPlacement(impressionData.getPlacement())
                                    .setRevenue(impressionData.getRevenue())
                                    .build();
                            IronSourceAdQuality.getInstance().sendCustomMediationRevenue(customMediationRevenue);
                        }else if (adUnit.contains("rewarded")){
                            hwVideoType = "Reward";
                            ISAdQualityCustomMediationRevenue customMediationRevenue = new ISAdQualityCustomMediationRevenue.Builder()
                                    .setMediationNetwork(ISAdQualityMediationNetwork.SELF_MEDIATED)
                                    .setAdType(ISAdQualityAdType.REWARDED_VIDEO)
                                    .setPlacement(impressionData.getPlacement())
                                    .setRevenue(impressionData.getRevenue())
                                    .build();
                            IronSourceAdQuality.getInstance().sendCustomMediationRevenue(customMediationRevenue);
                        }else {
                            hwVideoType = "Banner";
                            // A banner impression fetches a new APS bid for the next banner when
                            // an APS banner slot is set.
                            if(APSBannerID.length()>5) createAPSBanner();
                        }
                        Log.i("HwAdsMain", "tempImpressionData:" + impressionData.getAllData());
                        // The LTV revenue event and the banner-show token go out 40 ms later,
                        // reading hwVideoType at that moment.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                HwAdjustLTVRevenueEvent("adPlatform=Ironsource"+"&adtype="+hwVideoType+"&adSource="+impressionData.getAdNetwork()+"&adRevenue="+getMaxLengthValue(impressionData.getRevenue())+"&currentTime="+getCurrentTimeMills()
                                        +"&createID="+getRandomString(6)+"&allImpressionData="+impressionData.getAllData());
                                if ("Banner".equals(hwVideoType)) HwAdjustAdShowAndFail(hwBannerShowToken);
                            }
                        }, 40);

                        Log.i("HwAdsMain", "onImpressionSuccess:" +hwVideoType);

                        // Interstitial and rewarded impressions stamp the last-ad time; banners do
                        // not.
                        if ("Inter".equals(hwVideoType)||"Reward".equals(hwVideoType)){
                            setLastShowAdTime();
                        }

                        // Adjust ad revenue and the Firebase impression are sent only for auction
                        // IDs containing an underscore.
                        if (isValidAuctionId(impressionData.getAuctionId())){
                            Log.i("HwAdsMain", "impressionData.getAuctionId:" +impressionData.getAuctionId());
                            postAdjustEventIronsource(impressionData);
                            postFirebaseEventIronsource(impressionData);
                        }

                        // Stored as "<revenue>&adSource=<network>", such as
                        // "0.002000&adSource=ironSource", and read back by
                        // HwAnalyticsUserLamination.
                        String adRevenue = getMaxLengthValue(impressionData.getRevenue())+"&adSource="+impressionData.getAdNetwork();
                        editor.putString("adRevenue",adRevenue);
                        editor.commit();
                    }else {
                        Log.i("HwAdsMain", "impressionData.getAllData:" + impressionData.getAllData());
                    }
                }
            }
        });
    }

    /**
     * "ab_12" is valid; "ab12", the empty string and null are not.
     */
    public static boolean isValidAuctionId(String auctionId) {
        if (auctionId == null || auctionId.isEmpty()) return false;
        return auctionId.contains("_");
    }

    /**
     * Fires each lifetime-revenue tier at most once per install while within 6 days of
     * InstallTime; tiers already fired are kept as a JSON array under "ad_LifetimeRevenue".
     */
    public void addAdLifetimeRevenue(double adRevenue){
        Log.i("HwAdsMain", "111addAdLifetimeRevenue"+adRevenue);
        if(!isWithinFirstTwoDays(6)) {
            return;
        }

        String TrackNameA = "3zx1xs";
        String TrackNameB = "o2dmqp";
        String TrackNameC = "n8ajul";
        String TrackNameD = "fus8aq";
        String TrackNameE = "nke0zd";
        String TrackNameF = "27g272";

        double adRevenueMin = 0.1;

        if(gbId.equalsIgnoreCase("332")) {
            TrackNameA = "pchd6f";
            TrackNameB = "awydya";
            TrackNameC = "d215l9";
            TrackNameD = "b3xls5";
            adRevenueMin = 0.02;
        }else if(gbId.equalsIgnoreCase("350")){
            TrackNameA = "tkq3ni";
            TrackNameB = "1uxlj2";
            TrackNameC = "xfl2m7";
            TrackNameD = "k65m6i";
        }


        // Below the minimum nothing happens: 0.1 by default, 0.02 for "332".
        if(adRevenue < adRevenueMin) return;
        // The value is rounded down to a tier: 0.17 becomes 0.15, so the 0.15 and 0.1 tiers fire
        // if not yet stored, sending TrackNameC and then TrackNameD and adding 0.15 and 0.1 to the
        // array.
        if(adRevenue >= 0.25) {
            adRevenue = 0.25;
        }else if(adRevenue >= 0.2) {
            adRevenue = 0.2;
        }else if(adRevenue >= 0.15) {
            adRevenue = 0.15;
        }else if(adRevenue >= 0.1) {
            adRevenue = 0.1;
        }else if(adRevenue >= 0.05) {
            adRevenue = 0.05;
        }else if(adRevenue >= 0.02) {
            adRevenue = 0.02;
        }

        try {
            // 从 SharedPreferences 获取已追踪的 AdLifetime 数据
            String adLifetimeJson = pref.getString("ad_LifetimeRevenue", "[]");
            JSONArray adLifetimeArray = new JSONArray(adLifetimeJson);

            Log.i("HwAdsMain", "222addAdLifetimeRevenue"+adLifetimeArray.toString());

            // 遍历所有档位并触发事件，避免重复触发
            if (adRevenue >= 0.25 && !containsElement(adLifetimeArray, 0.25)){
                adLifetimeArray.put(0.25);
                finalSendAdjustEvent(TrackNameA);
            }

            if (adRevenue >= 0.2 && !containsElement(adLifetimeArray, 0.2)) {
                adLifetimeArray.put(0.2);
                finalSendAdjustEvent(TrackNameB);
            }

            if (adRevenue >= 0.15 && !containsElement(adLifetimeArray, 0.15)) {
                adLifetimeArray.put(0.15);
                finalSendAdjustEvent(TrackNameC);
            }

            if (adRevenue >= 0.1 && !containsElement(adLifetimeArray, 0.1)) {
                adLifetimeArray.put(0.1);
                finalSendAdjustEvent(TrackNameD);
            }

            // Only "332" has the 0.05 and 0.02 tiers, sent with the default TrackNameE and
            // TrackNameF tokens.
            if(gbId.equalsIgnoreCase("332")) {
                if (adRevenue >= 0.05 && !containsElement(adLifetimeArray, 0.05)) {
                    adLifetimeArray.put(0.05);
                    finalSendAdjustEvent(TrackNameE);
                }

                if (adRevenue >= 0.02 && !containsElement(adLifetimeArray, 0.02)) {
                    adLifetimeArray.put(0.02);
                    finalSendAdjustEvent(TrackNameF);
                }
            }

            // apply writes in the background; the array stays small, since each tier is added at
            // most once.
            editor.putString("ad_LifetimeRevenue", adLifetimeArray.toString()).apply();
            Log.i("HwAdsMain", "addAdLifetimeRevenue"+adLifetimeArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 辅助方法：检查 JSONArray 是否包含某个值
    public static boolean containsElement(JSONArray array, double value) {
        // Exact == on doubles; it matches because only the tier literals are stored, and they read
        // back from JSON as the same values.
        for (int i = 0; i < array.length(); i++) {
            try {
                if (array.getDouble(i) == value) {
                    return true;
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void addAdWatch(double revenue) {
        // 仅统计安装后两天内的玩家
        if(!isWithinFirstTwoDays(2))
            return;

        // 记录当前日期
        String today = getTodayString();
        // Appends this impression's revenue to today's list in the "ad_stats" object, keyed by
        // getTodayString, then checks the count milestones; only gbId "304" calls this, so within
        // the 2-day window the object holds at most three day keys.
        Log.i("HwAdsMain", "1addAdWatch"+today);

        // 从 SharedPreferences 获取已保存的 stats
        String jsonString = pref.getString("ad_stats", "{}");
        try {
            JSONObject statsObject = new JSONObject(jsonString);

            // 获取 today 的数据，没有则新建
            JSONArray todayRevenueList = statsObject.has(today)
                    ? statsObject.getJSONArray(today)
                    : new JSONArray();

            // 将新的收益数据加入当天的列表
            todayRevenueList.put(revenue);
            statsObject.put(today, todayRevenueList);

            // 保存回 SharedPreferences
            editor.putString("ad_stats", statsObject.toString()).apply();
            Log.i("HwAdsMain", "2addAdWatch"+statsObject.toString());

            // 调用事件触发检查逻辑
            checkAndTriggerAdjustEvent(todayRevenueList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The key holds the last day on which a given impression count was checked; equal to today
     * means skip.
     */
    public boolean hasTrackedToday(int trackItem) {
        String trackKey = "last_track_date_"+trackItem;
        String lastTrackedDate = pref.getString(trackKey, "");
        String today = getTodayString();
        return today.equals(lastTrackedDate);  // 如果日期不一致，说明没有追踪过
    }

    public void checkAndTriggerAdjustEvent(JSONArray todayRevenueList) {
        // The list length is today's impression count. At 3, 5, 8, 10, 14, 18 or 20 the mean
        // revenue per impression times 1000 is passed on as eCPM; five impressions summing to 0.3
        // give 0.06, so 60.
        try {
            // 获取当天累计的观看次数
            int watchCount = todayRevenueList.length();

            // 检查当天是否已经触发过相同的事件
            if (!hasTrackedToday(watchCount)) {
                // 只有在指定的观看次数时，才去追踪事件
                if (watchCount == 3 || watchCount == 5 || watchCount == 8 || watchCount == 10 || watchCount == 14 || watchCount == 18 || watchCount == 20) {
                    // 计算当天的平均 eCPM
                    double totalRevenue = 0;
                    for (int i = 0; i < todayRevenueList.length(); i++) {
                        totalRevenue += todayRevenueList.getDouble(i);
                    }
                    double averageEcpm = totalRevenue / todayRevenueList.length();
                    Log.i("HwAdsMain", "checkAndTriggerAdjustEvent"+ averageEcpm);
                    averageEcpm = averageEcpm * 1000;
                    Log.i("HwAdsMain", "checkAndTriggerAdjustEvent乘1000之后的值"+ averageEcpm);

                    // 根据观看次数和 eCPM 触发不同的 Adjust 事件
                    sendAdjustEvent(averageEcpm, watchCount);
                }
            }
        } catch (JSONException e) {
            Log.e("HwAdsMain", "Error processing today's stats", e);
        }
    }

    /**
     * All comparisons are strict, so eCPM 60 at count 5 within the first day fires the >50 and >40
     * tokens but not >60. Counts 10 to 20 apply anywhere in the 2-day window, counts 3, 5 and 8
     * only within the first day.
     */
    public void sendAdjustEvent(double averageEcpm, int trackItem) {
        Log.i("HwAdsMain", "Trigger Adjust Event: 累计观看等于" + trackItem + "次且平均ecpm等于" + averageEcpm);

        if (trackItem == 10) {
            if (averageEcpm > 60) {
                finalSendAdjustEvent("hq6w69");
            }
            if (averageEcpm > 80) {
                finalSendAdjustEvent("d97t47");
            }
        }

        if (trackItem == 14) {
            if (averageEcpm > 60) {
                finalSendAdjustEvent("ooqw0m");
            }
            if (averageEcpm > 80) {
                finalSendAdjustEvent("f4qnd7");
            }
        }

        if (trackItem == 18) {
            if (averageEcpm > 60) {
                finalSendAdjustEvent("i3pba7");
            }
            if (averageEcpm > 80) {
                finalSendAdjustEvent("sdjvuw");
            }
        }

        if (trackItem == 20) {
            if (averageEcpm > 60) {
                finalSendAdjustEvent("afq19q");
            }
            if (averageEcpm > 80) {
                finalSendAdjustEvent("ogn2wb");
            }
        }

        if(isWithinFirstTwoDays(1)) {
            if (trackItem == 3 && averageEcpm > 80) {
                finalSendAdjustEvent("ry8wtk");
            }

            if (trackItem == 5) {
                if (averageEcpm > 80) {
                    finalSendAdjustEvent("irjyeg");
                }
                if (averageEcpm > 60) {
                    finalSendAdjustEvent("bqba7p");
                }
                if (averageEcpm > 50) {
                    finalSendAdjustEvent("hkoc6j");
                }
                if (averageEcpm > 40) {
                    finalSendAdjustEvent("svy34x");
                }
            } else if (trackItem == 8) {
                if (averageEcpm > 30) {
                    finalSendAdjustEvent("ismvzd");
                }
                if (averageEcpm > 40) {
                    finalSendAdjustEvent("g6yhvz");
                }
                if (averageEcpm > 50) {
                    finalSendAdjustEvent("ktpzgo");
                }
                if (averageEcpm > 60) {
                    finalSendAdjustEvent("qozq1o");
                }
            }
        }

        // 当天的 Adjust 事件标记为已追踪
        String trackKey = "last_track_date_"+trackItem;
        // The count is marked for today even when no token fired, so each count is evaluated once
        // per day.
        editor.putString(trackKey, getTodayString()).apply();
    }

    /**
     * Every fixed token in this class ends here as a plain Adjust event without parameters.
     */
    public void finalSendAdjustEvent(String eventToken) {
        Log.i("HwAdsMain", "finalSendAdjustEvent==" + eventToken);
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

    /**
     * Local date as year-month-day with a 1-based month and no zero padding; it serves as a
     * storage key, so stored keys match only while this format stays the same.
     */
    public static String getTodayString() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DATE);
        Log.i("HwAdsMain", "getTodayString==" + year+"-"+month+"-"+day);
        return year + "-" + month + "-" + day;
    }

    /**
     * With no InstallTime stored, now is put into the editor without a commit and true is
     * returned; the next commit or apply on the shared editor writes it.
     */
    public boolean isWithinFirstTwoDays(int days) {
        // 获取安装日期
        long installTimestamp = pref.getLong("InstallTime", 0);
        if (installTimestamp==0) {
            editor.putLong("InstallTime", System.currentTimeMillis());
            return true;
        }

        // 使用 Calendar 获取安装日期 days 天后的日期
        Calendar installCalendar = Calendar.getInstance();
        installCalendar.setTimeInMillis(installTimestamp);
        // The window ends the given number of calendar days after InstallTime, in local time.
        // Installed at 18:00 with days 2 means the window runs until 18:00 two days later.
        installCalendar.add(Calendar.DAY_OF_MONTH, days);

        // 当前时间
        Calendar currentCalendar = Calendar.getInstance();

        // 比较当前时间是否在安装后的 days 天内
        Log.i("HwAdsMain", "isWithinFirstTwoDays==" + currentCalendar.before(installCalendar));
        return currentCalendar.before(installCalendar);
    }

    /**
     * Sets the single rewarded listener, replacing any earlier one; no load is requested here.
     */
    public final void createIronsourceRewardedAd() {
        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdOpened(AdInfo adInfo) {
                // 播放开始
                Log.i("HwAdsMain", "onRewardedVideoAdOpened: ");

                needSendReawardCallBack = true;
                if (mRewardListener != null) {
                    mRewardListener.onRewardedVideoStarted();
                }
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                // 播放结束
                Log.i("HwAdsMain", "onRewardedVideoAdClosed: needSendReawardCallBack :" + needSendReawardCallBack);

                if (needSendReawardCallBack){
                    Log.i("HwAdsMain", "onAdHidden: postRewardCloseCallBack");
                    // The reward may arrive after the close. The result waits 1 s so that a late
                    // onAdRewarded sends it with the reward; then nothing is sent here.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (needSendReawardCallBack){
                                postRewardCloseCallBack();
                                needSendReawardCallBack = false;
                            }
                        }
                    }, 1000);
                }
                // The close stamps the last-ad time used by the pacing rules.
                setLastShowAdTime();
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                Log.i("HwAdsMain", "onRewardedVideoAdRewarded: ");
                // Kept until postRewardCloseCallBack sends a result or a show fails.
                isRewardWatchSuccess = true;
            // onAdRewarded and onAdClosed both try to send the result, and needSendReawardCallBack
            // lets only the first one through. The close waits 1 s before it sends, so a reward
            // arriving within that time still reaches the listener as onRewardedVideoCompleted.
            if(needSendReawardCallBack) {
                Log.i("HwAdsMain", "onUserRewarded: postRewardCloseCallBack");
                postRewardCloseCallBack();
                needSendReawardCallBack = false;
            }
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                // 展示失败
                Log.i("HwAdsMain", "onRewardedVideoAdShowFailed: "+ironSourceError.getErrorMessage());
                isRewardWatchSuccess = false;
                // A converted interstitial that failed to show must not claim the next video's result.
                flagInterChangeToVideo = false;
                // A show failure reports onRewardedVideoClosed at once, without the 3 s throttle
                // of postRewardCloseCallBack.
                if (mRewardListener != null) {
                    Log.i("HwAdsMain", "onAdDisplayFailed: onRewardedVideoPlaybackError");
                    mRewardListener.onRewardedVideoClosed();
                }
            }

            @Override
            public void onAdAvailable(AdInfo adInfo) {
                Log.i("HwAdsMain","onRewardedVideoAvailable");
                rewardRetryAttempt1=0;
                if(mRewardListener != null)
                {
                    mRewardListener.onRewardedVideoLoadSuccess();
                }
            }

            @Override
            public void onAdUnavailable() {

            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                Log.i("HwAdsMain", "onRewardedVideoAdClicked: ");
                if(mRewardListener != null)
                {
                    mRewardListener.onRewardedVideoClicked();
                }
            }
        });
    }

    public boolean isHwRewardAdLoaded() {
        // Asks ironSource directly; no pacing applies to rewarded video.
        return IronSource.isRewardedVideoAvailable();
    }

    public final void postAdjustEventIronsource(ImpressionData impressionData){

        // Revenue times adLTVBack in USD: 0.002 with "1.5" gives 0.003, tagged with network, unit
        // and placement; a non-numeric adLTVBack throws NumberFormatException.
        double ltvBack = Double.valueOf(adLTVBack);
        double revenue = impressionData.getRevenue()*ltvBack;
        Log.i("HwAdsMain", "postAdjustEventIronsource: adjustAdValue:" + revenue);
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("ironsource_sdk");
        adRevenue.setRevenue(revenue,"USD");
        adRevenue.setAdRevenueNetwork(impressionData.getAdNetwork());
        adRevenue.setAdRevenueUnit(impressionData.getAdUnit());
        adRevenue.setAdRevenuePlacement(impressionData.getPlacement());
        Adjust.trackAdRevenue(adRevenue);
    }

    public final void postFirebaseEventIronsource(ImpressionData impressionData){
        // Returns when isFirebase is "no"; the same bundle goes out as a custom event and as the
        // standard ad_impression.
        if("no".equals(isFirebase)) return;
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        String adUnit = impressionData.getAdUnit();
        String adNetwork = impressionData.getAdNetwork();

        Bundle params = new Bundle();
        String eventName = FirebaseAnalytics.Event.AD_IMPRESSION;
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "ironSource");
        params.putString(FirebaseAnalytics.Param.AD_SOURCE, adNetwork);
        params.putString(FirebaseAnalytics.Param.AD_FORMAT, adUnit);
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, impressionData.getInstanceName());

        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        if (impressionData.getRevenue()!=null){
            params.putDouble(FirebaseAnalytics.Param.VALUE, impressionData.getRevenue());
        }
        mFirebaseAnalytics.logEvent("Ad_Impression_Revenue1", params);
        mFirebaseAnalytics.logEvent(eventName, params);
    }

    public final void postFirebaseEvent(AdValue adValue,String adNetwork){
        // AdMob paid value in units from micros, with the fixed currency "USD", the precision type
        // and the mapped network name.
        if("no".equals(isFirebase)) return;
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        Bundle params = new Bundle();
        params.putDouble(FirebaseAnalytics.Param.VALUE, adValue.getValueMicros()/1000000.0);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        params.putString("precisionType", ""+adValue.getPrecisionType());
        params.putString("adNetwork", adNetwork);

        mFirebaseAnalytics.logEvent("Ad_Impression_Revenue1", params);
    }

    public final void postFirebasePurchase(String productID, String orderID, String money, String strCurrencyLocal, String isSubs){
        // Logs the "purchase" event with the order ID under item_name and the subscription flag
        // under item_category; an unparseable amount is sent as 0.
        if("no".equals(isFirebase)) {
            Log.e("HwAdsMain", "这是一条温馨提示，确定不需要把数据传到firebase么？如果需要，请看SDK初始化的API，HwAdsInterface.initSDK的第5个参数，是否支持Firebase");
            return;
        }
        double moneyCount=0.0d;
        try {
            moneyCount = Double.valueOf(money);
        } catch (NumberFormatException e) {
            Log.e("HwAdsMain", "不是Double类型");
        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        Bundle itemIap = new Bundle();
        itemIap.putString("item_id", productID);
        itemIap.putString("item_name",orderID);
        itemIap.putDouble("price", moneyCount);
        itemIap.putString("currency", strCurrencyLocal);
        itemIap.putString("item_category",isSubs);
        mFirebaseAnalytics.logEvent("purchase", itemIap);
        Log.i("HwAdsMain", "postFirebaseEvent: PURCHASE:"+money+" ITEM_ID:"+productID);
    }

    //激励视频结束后的回调
    public final void postRewardCloseCallBack(){
        // At most one result per 3 s: a converted interstitial reports dismissed, a rewarded video
        // completed then closed, else closed only. Flags are cleared only when a result is sent,
        // so a throttled call leaves them for the next video.
        Log.i("HwAdsMain", "postRewardCloseCallBack: ");
        if (isReadySendCallBack()){
            Log.i("HwAdsMain", "postRewardCloseCallBack:  reward close send callback");
            if (flagInterChangeToVideo){
                if (mInterListener != null){
                    mInterListener.onInterstitialDismissed(false);
                }
            }else if (isRewardWatchSuccess){
                Log.i("HwAdsMain", "postRewardCloseCallBack: reward watch success");
                if (mRewardListener != null){
                    mRewardListener.onRewardedVideoCompleted();
                    mRewardListener.onRewardedVideoClosed();
                }
            }else {
                Log.i("HwAdsMain", "postRewardCloseCallBack: reward watch failed");
                if (mRewardListener != null){
                    Log.i("HwAdsMain", "onAdHidden: onRewardedVideoPlaybackError");
                    mRewardListener.onRewardedVideoClosed();
                }
            }
            isRewardWatchSuccess = false;
            flagInterChangeToVideo = false;
            Log.i("HwAdsMain", "Time6 reloadReward");
        }else {
            Log.i("HwAdsMain", "postRewardCloseCallBack: send callback too fast");
        }
        // The last-ad time is stamped even when the result is throttled.
        setLastShowAdTime();
    }

    //展示激励视频
    public void showHwRewardAd(String rewardVideoTag){
        // Stores the tag, shows on the UI thread and stamps the last-ad time whether or not a
        // video was available; an unavailable video gives the listener no callback.
        this.rewardVideoTag = rewardVideoTag;
        Log.i("HwAdsMain", "ShowReward:  Thread id:"+Thread.currentThread().getId());
        editor.putString("RewardScene", rewardVideoTag);
        editor.commit();
        if ("main".equals(Thread.currentThread().getName())){
            showReward();
        }else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("HwAdsMain", "run: Thread id:"+Thread.currentThread().getId()+" name:"+Thread.currentThread().getName());
                    showReward();
                }
            });
        }
        setLastShowAdTime();
    }

    //播放视频
    public final void showReward(){
        Log.i("HwAdsMain", "showReward: "+IronSource.isRewardedVideoAvailable());
        // Sends one fixed token when a video is shown and another when none is available; nothing
        // else happens in that case.
        if(IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
            HwAdjustAdShowAndFail("rtqlxj");
        }else {
            HwAdjustAdShowAndFail("diq9ku");
        }

    }

    // 上次回调有效时间
    public static long lastCallBackTime;
    public long curCallBackTime;
    /**
     * 限制回调的发送间隔至少为3s
     */
    public final boolean isReadySendCallBack() {
        // Stamps the time on every call, sent or not. The first call passes; calls at 0, 2 and 4 s
        // give true, false, false, since each gap is 2 s, and a call at 7 s then passes.
        curCallBackTime = System.currentTimeMillis();
        boolean isReady = curCallBackTime-lastCallBackTime >= 3*1000;
        lastCallBackTime = curCallBackTime;
        return isReady;
    }

    /**
     * 未经服务器验证的内购打点
     * @param purchaseParams 打点参数
     */
    public void HwAdjustPurchaseLTVNoVerify(String purchaseParams){
        // Appends "&abTest=" with the AB string, or nothing after it, and sends the pairs under
        // HwNoVerfy with the main token.
        String testState = pref.getString("abTestState", abTestState);
        String strABparams = pref.getString("abTestParams", abTestParams);
        String abTest = "";
        if ("yes".equalsIgnoreCase(testState)){
            if (strABparams!=null) abTest=getABTestValue();
        }
        purchaseParams = purchaseParams+"&abTest="+abTest;
        Log.i("HwAdsMain", "HwAdjustPurchaseLTVNoVerify: "+purchaseParams);

        AdjustEvent event = new AdjustEvent(hwImportantToken);
        event.addCallbackParameter("HwNoVerfy",purchaseParams);
        Adjust.trackEvent(event);
    }

    /**
     * 解析服务器返回的字符串，转换成实体对象
     * @param data json字符串
     */
    public void parseJSONWithJSONObject(String data,boolean isRequest) {
        // Needs a "conf" object, and keys missing from it keep the current field values.
        // adjust_token, hwImportantToken and hwPurchaseToken at the top level are required:
        // without one, the catch ends the method after earlier fields were set, with nothing
        // stored and ironSource not started.
        try {
            final JSONObject jsonObject = new JSONObject(data);
            JSONObject jsonOBJConf = jsonObject.getJSONObject("conf");
            if(jsonOBJConf.has("ae")) interChangeToVideoCount = jsonOBJConf.getString("ae");
            if(jsonOBJConf.has("af")) interChangeToVideoIntervalTime = jsonOBJConf.getString("af");
            if(jsonOBJConf.has("ab")) interadsinteral = jsonOBJConf.getString("ab");
            if(jsonOBJConf.has("aa")) noadtime = jsonOBJConf.getString("aa");
            if(jsonOBJConf.has("ad")) hwnoadsinterval = jsonOBJConf.getString("ad");
            if(jsonOBJConf.has("ac")) interadscount = jsonOBJConf.getString("ac");
            if(jsonOBJConf.has("ce")) splashAdSwitch = jsonOBJConf.getString("ce");
            Log.i("HwAdsMain","parseJSONWithJSONObject: "+jsonObject.toString());

            // max
            if(jsonOBJConf.has("md")) {
                maxBannerID = jsonOBJConf.getString("md");
                Log.i("HwAdsMain", "parseJSONWithJSONObject: createBannerAd:"+ maxBannerID);
            }

            if(jsonOBJConf.has("mi")) purchaseTestLog = jsonOBJConf.getString("mi");

            // admob

            if(jsonOBJConf.has("ci")) admobBannerID = jsonOBJConf.getString("ci");
            if(jsonOBJConf.has("cj")) isBannerMaxOrAdmob = jsonOBJConf.getString("cj");

            // iron source
            if(jsonOBJConf.has("ia")) {
                // A server reply without this key falls back to the asset config and stops; the
                // asset pass has isRequest false, so it continues with whatever appKey is already
                // set.
                appKey = jsonOBJConf.getString("ia");
            }else if(isRequest) {
                getLocalJson(false);
                return;
            }

            if(jsonOBJConf.has("ib")) ironsourceDebugger = jsonOBJConf.getString("ib");
            if(jsonOBJConf.has("ic")) ironsourceBannerID = jsonOBJConf.getString("ic");else Log.e("HwAdsMain", "告知对接人员，没有banner id");
            if(jsonOBJConf.has("id")) ironsourceInterID = jsonOBJConf.getString("id");else Log.e("HwAdsMain", "告知对接人员，没有inter id");
            if(jsonOBJConf.has("ie")) ironsourceRewardID = jsonOBJConf.getString("ie");else Log.e("HwAdsMain", "告知对接人员，没有reward id");

            // Top-level keys, unlike the ad settings read from inside conf.
            if(jsonObject.has("hwServiceErrorToken")) hwServiceErrorToken = jsonObject.getString("hwServiceErrorToken");
            if (jsonObject.has("sdk_url")) sdk_url = jsonObject.getString("sdk_url");

            if (jsonObject.has("isAdjustPurchase")) isAdjustPurchase = jsonObject.getString("isAdjustPurchase");

            if (jsonObject.has("isSDKJudge")) isSDKJudge = jsonObject.getString("isSDKJudge");
            if (jsonObject.has("purchaseRatio")) purchaseRatio = jsonObject.getString("purchaseRatio");
            if (jsonObject.has("purchaseSubscribeRatio")) purchaseSubscribeRatio = jsonObject.getString("purchaseSubscribeRatio");
            if (jsonObject.has("timeInterval")) timeInterval = jsonObject.getString("timeInterval");

            // APS
            if (jsonOBJConf.has("pa")) APS_APP_ID = jsonOBJConf.getString("pa");
            if (jsonOBJConf.has("pc")) APSBannerID = jsonOBJConf.getString("pc");
            if (jsonOBJConf.has("pd")) APSVideoInterID = jsonOBJConf.getString("pd");

            if (jsonOBJConf.has("hwCampaignName")) hwCampaignName = jsonOBJConf.getString("hwCampaignName");

            if (jsonOBJConf.has("purchaseLTVBack")){
                purchaseLTVBack = jsonOBJConf.getString("purchaseLTVBack");
                Log.i("HwAdsMain", "purchaseLTVBack=="+purchaseLTVBack);
            }
            if (jsonOBJConf.has("adLTVBack")){
                adLTVBack = jsonOBJConf.getString("adLTVBack");
                Log.i("HwAdsMain", "adLTVBack=="+adLTVBack);
            }

            // getString throws when a key is absent, which sends the method to its catch.
            adjust_token = jsonObject.getString("adjust_token");
            hwImportantToken = jsonObject.getString("hwImportantToken");
            hwPurchaseToken = jsonObject.getString("hwPurchaseToken");
            Log.e("HwAdsMain", "parseJSONWithJSONObject: adjust_token:"+adjust_token);
            // Everything is stored, so preInit's cached path can rebuild these fields on the next
            // launch.
            editor.putString("interChangeToVideoCount", interChangeToVideoCount);
            editor.putString("interChangeToVideoIntervalTime", interChangeToVideoIntervalTime);
            editor.putString("interadsinteral", interadsinteral);
            editor.putString("noadtime", noadtime);
            editor.putString("hwnoadsinterval", hwnoadsinterval);
            editor.putString("interadscount", interadscount);
            editor.putString("maxBannerID", maxBannerID);

            // Only a network reply marks config as cached; asset config keeps the next launch on
            // the fetch path.
            if(isRequest) editor.putBoolean("hasISServerParams", true);
            editor.putString("appKey", appKey);
            editor.putString("ironsourceDebugger", ironsourceDebugger);
            editor.putString("ironsourceBannerID", ironsourceBannerID);
            editor.putString("ironsourceInterID", ironsourceInterID);
            editor.putString("ironsourceRewardID", ironsourceRewardID);

            editor.putString("APS_APP_ID",APS_APP_ID);
            editor.putString("APSBannerID",APSBannerID);
            editor.putString("APSVideoInterID",APSVideoInterID);
            editor.putString("hwCampaignName",hwCampaignName);

            editor.putString("purchaseTestLog", purchaseTestLog);

            editor.putString("splashAdSwitch", splashAdSwitch);

            editor.putString("admobBannerID", admobBannerID);
            editor.putString("isBannerMaxOrAdmob", isBannerMaxOrAdmob);

            editor.putString("adjust_token", adjust_token);
            editor.putString("hwImportantToken", hwImportantToken);
            editor.putString("hwPurchaseToken", hwPurchaseToken);

            editor.putString("hwServiceErrorToken", hwServiceErrorToken);
            editor.putString("sdk_url", sdk_url);

            editor.putString("isAdjustPurchase", isAdjustPurchase);

            editor.putString("purchaseRatio", purchaseRatio);
            editor.putString("purchaseSubscribeRatio", purchaseSubscribeRatio);
            editor.putString("purchaseLTVBack", purchaseLTVBack);
            editor.putString("adLTVBack", adLTVBack);
            editor.putString("timeInterval", timeInterval);
            editor.putString("isSDKJudge", isSDKJudge);

            // commit runs on the calling thread, which is the OkHttp callback thread for server
            // replies.
            editor.commit();

            HwInitAppDayTimes();
            // Posted to the UI thread because server replies arrive on the OkHttp thread;
            // isSDKInit is set inside the posted task.
            if(!isSDKInit) {
                Log.i("HwAdsMain", "before init sdk");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ironsourceInit();
                        isSDKInit = true;
                    }
                });
            }
        } catch (Exception e) {
            Log.i("HwAdsMain","parseJSONWithJSONObject: error "+e.toString());
            e.printStackTrace();
        }
    }



    /**
     * 向服务器请求广告参数
     * @param strGamebrainIdOrURL
     * @param strHwABTest
     */
    public final void requestGameBrain(String strGamebrainIdOrURL, String strHwABTest) {
        // "123" has no "http" and is under 20 characters, so it is appended to the base URL, then
        // "&country=US&hwABtest=0" follows; a value of 20 or more characters without "http", or
        // any value with it, is used as given.
        String strURl;
        Log.i("HwAdsMain", "onCreate: initHwSDK");
        if(!strGamebrainIdOrURL.contains("http")) {
            if(strGamebrainIdOrURL.length()<20) //如果输入的不是url,而是GBID
                strURl = gameBrainURL + strGamebrainIdOrURL;
            else strURl = strGamebrainIdOrURL;
        } else strURl = strGamebrainIdOrURL;

        String country = getCountryZipCode(mContext);
        // Any country code that is not two characters long is sent as "-1".
        if(country.length() != 2){
            country = "-1";
        }
        strURl = strURl + "&country=" + country;

        if (strHwABTest != null) {
            strURl = strURl + "&hwABtest=" + strHwABTest;
        }

        Log.i("HwAdsMain", "onCreate: strURl:"+strURl);
        InitSDK(strURl);

    }

    public final void parseServerParams(String strURL){
        // Enqueues an asynchronous GET; both callbacks run on an OkHttp thread, which is why later
        // view work is posted to the UI thread.
        Log.i("HwAdsMain", "parseServerParams: "+strURL);
        Log.i("HwAdsMain", "parseServerParams: request is null");
        request = new Request
                .Builder()
                .addHeader("Connection", "close")
                .url(strURL)
                .build();
        if(okHttpClient == null) {
            Log.i("HwAdsMain", "parseServerParams: okHttpClient is null");
            okHttpClient = new OkHttpClient();
        }
        okHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("HwAdsMain", "onFailure: "+e.toString());
                        // A network failure schedules a retry through requestAgain and reports the
                        // error with code "4001".
                        requestAgain();

                        Log.e("HwAdsMain", "新增的token===onFailure: "+hwServiceErrorToken);
                        HwAdjustServiceError(e.toString(),"4001","2001");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            Headers headers = response.headers();
                            for (int i = 0; i < headers.size(); i++) {
                                System.out.println(headers.name(i) + ": " + headers.value(i));
                                Log.i("HwAdsMain", "onResponse: header "+headers.value(i));
                            }
                            Log.i("HwAdsMain", "run: threadid:"+Thread.currentThread().getId());
                            // string reads and closes the body; a body that fails to parse is
                            // logged by parseJSONWithJSONObject and not retried.
                            String body = response.body().string();

                            parseJSONWithJSONObject(body,true);

                        } else {
                            // Non-2xx replies are retried like network failures and reported with
                            // the HTTP code. The unread body is closed to free the connection.
                            response.close();
                            requestAgain();

                            Log.e("HwAdsMain", "新增的token===onResponse Failure: "+hwServiceErrorToken);
                            String strCode = String.valueOf(response.code());
                            HwAdjustServiceError(response.message(),strCode,"2001");

                            Log.e("HwAdsMain", "onResponse Failure: "+response.message());
                            Log.e("HwAdsMain", "onResponse Failure: "+response.code());

                        }
                    }
                });
    }

    /**
     * 请求失败后重试：
     * 已有缓存参数时最多重试2次，否则先读取本地json，最多重试4次，每次间隔15s
     */
    public final void requestAgain(){
        // Counts the failure and stores it. With cached config 2 retries are allowed per day;
        // without it the asset config is applied on each failure and up to 4 retries follow, each
        // after 15 s on a main-thread Handler.
        todayRequestTimes += 1;
        editor.putInt("todayRequestTimes",todayRequestTimes);
        editor.commit();
        boolean hasServerParams = pref.getBoolean("hasISServerParams",false);
        Log.i("HwAdsMain", "requestAgain: "+todayRequestTimes);
        if(hasServerParams) {
            if (todayRequestTimes > 2) {
                return;
            }
        } else {
            // getLocalJson runs on the thread that reported the failure and throws there if the
            // asset is missing or its gb_id differs.
            getLocalJson(false);
            if(todayRequestTimes > 4){
                return;
            }
        }


        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Log.i("HwAdsMain","initHwSDK:"+mStrURL);
                        boolean hasServerParams = pref.getBoolean("hasISServerParams",false);
                        // With cached config the count is at least 1 by now, so each retry uses
                        // the sdk_url host; without it the first retry repeats mStrURL and later
                        // ones use the sdk_url host.
                        String sdkURL = "https://"+sdk_url+"/advertise/tab_json?appid="+strGameBrainId;
                        if (hasServerParams){
                            if (todayRequestTimes>=1){
                                requestGameBrain(sdkURL,strHwABtest);
                            }else {
                                initHwSDK(mStrURL);
                            }
                        }else {
                            if (todayRequestTimes>=2){
                                requestGameBrain(sdkURL,strHwABtest);
                            }else {
                                initHwSDK(mStrURL);
                            }
                        }
                    }
                }, 15*1000);
            }
        });
    }

    /**
     * 检查距上次请求AB参数是否已超过timeInterval小时，超过则记录本次请求时间
     */
    public final boolean isTimeUp() {
        // A stored time of 0 counts as due. Whole hours elapsed are compared with timeInterval:
        // with "4", 3 h 59 min is not due and 4 h is; when due it stamps now, so the next check
        // waits again.
        long curTime = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = sdf.format(curTime);
        long lastRequestTimeMills = pref.getLong("LastRequestABTime", 0);
        String lastRequestTime = sdf.format(lastRequestTimeMills);
        try {
            Date nowTime=sdf.parse(currentTime);
            // Formatting and parsing back drops the milliseconds; a parse or number error returns
            // false without stamping.
            Date lastTime = sdf.parse(lastRequestTime);
            long diff = nowTime.getTime()-lastTime.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            // hours holds only the remainder after whole days; the check below uses the whole
            // hours elapsed, so times 26 h apart count as 26 h.
            long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
            long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);

            Log.i("HwAdsMain", "isTimeUp: days:"+days);
            Log.i("HwAdsMain", "isTimeUp: hours:"+hours);
            Log.i("HwAdsMain", "isTimeUp: minutes:"+minutes);

            Log.i("HwAdsMain", "isTimeUp: lastLoginTimeMills:"+lastRequestTimeMills);
            Log.i("HwAdsMain", "isTimeUp: lastLoginTime:"+lastRequestTime);
            Log.i("HwAdsMain", "isTimeUp: currentTime:"+currentTime);
            if(diff/(1000* 60 * 60)<Integer.parseInt(timeInterval)&&lastRequestTimeMills!=0){
                return false;
            }else {
                Log.i("HwAdsMain", "isTimeUp: hours大于:"+timeInterval);
            }
            //更新今天请求时间
            editor.putLong("LastRequestABTime", curTime);
            editor.commit();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取adjust的adid，并向服务请求AB参数
     */
    public final void getAdidAndRequest()
    {
        // The field starts null, so with nothing stored the request goes out with an empty
        // adjust_id.
        adid = pref.getString("adid",adid);
        Log.i("HwAdsMain", "before-requestGBSetSegment--Adjust.getAdid: "+adid);
        if(adid != null){
            requestABTestGameBrain(adid);
        }else {
            requestABTestGameBrain("");
            Log.i("HwAdsMain", "else-requestGBSetSegment--Adjust.getAdid: "+adid);
        }
    }

    /**
     * 获取adid
     */
    public final void getAdjustAdid()
    {
        // The first call requests AB parameters at once, perhaps without an adid. Every 5 s it
        // then checks Adjust: once Adjust has an adid while the stored one is under 5 characters,
        // it stores it and requests again, and a stored adid of 5 or more ends polling. Polling
        // also ends once the counter passes 30.
        ++todayGetAdjustAdidTimes;
        if (todayGetAdjustAdidTimes == 1){
            Log.i("HwAdsMain", "发出ab请求");
            getAdidAndRequest();
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (todayGetAdjustAdidTimes > 30){
                    return;
                }

                String adid = pref.getString("adid","");
                if(Adjust.getAdid() != null && adid.length()<5){
                    Log.i("HwAdsMain", "sucess--Adjust.getAdid: "+Adjust.getAdid());
                    editor.putString("adid",Adjust.getAdid());
                    editor.commit();
                    getAdidAndRequest();
                }
                else{
                    if(adid.length()<5){
                        Log.i("HwAdsMain", "failed--Adjust.getAdid: "+Adjust.getAdid());
                        getAdjustAdid();
                    }
                }
            }
        }, 5000);
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, or the empty string when the lookup throws; sent as
     * device_id for AB targeting.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            e.printStackTrace();
        }

        return androidId;
    }

    /**
     * 请求AB测试参数
     * @param adidOrURL adjust的adid，或完整的请求地址
     */
    public final void requestABTestGameBrain(String adidOrURL) {
        // A value without "http" is an adid and the full URL is built from gb id, adid, platform,
        // API level, SDK and app version, is_new, country, install time, ANDROID_ID and the stored
        // attribution value as feature; a value with "http" is a retry URL used as given.
        String strURl;
        Log.i("HwAdsMain", "onCreate: initHwSDK");
        if(!adidOrURL.contains("http")) {
            strURl = abTestURL;
            strURl = strURl + strGameBrainId + "&adjust_id=" + adidOrURL;
            strURl = strURl + "&platform=android&platform_version=" + Build.VERSION.SDK_INT;
            strURl = strURl + "&sdk_version=" + "10.2.85";

            //获取当前程序的版本号
            strURl = strURl + "&app_version=" + getVersionCode();
            strURl = strURl + "&is_new=" + isNewUsers;

            String country = getCountryZipCode(mContext);
            if(country.length() != 2){
                country = "-1";
            }
            strURl = strURl + "&country=" + country;
            strURl = strURl + "&installTime=" + getFirstInstallTime();
            String device_id = getAndroidId(mContext);
            Log.i("HwAdsMain", "此ID可填写后台用于AB测试："+device_id);
            strURl = strURl + "&device_id=" + device_id;
            String feature = pref.getString("HwAttributionValue","0");
            strURl = strURl + "&feature=" + feature;

        } else strURl = adidOrURL;

        Log.i("HwAdsMain", "requestGBSetSegment parseServerParams"+strURl);
        mABStrURL = strURl;
        // Offline it retries every 5 s with the stored full URL; online it enqueues the request.
        if (isNetworkAvailable(mContext)){
            Log.i("HwAdsMain","InitSDK: network available");
            try {
                Log.i("HwAdsMain", "Time2 parseServerParams");
                parseSetSegServerParams(mABStrURL);
            } catch (Exception e) {
                Log.i("HwAdsMain", "initHwSDK: " + e.toString());
                e.printStackTrace();
            }
        }else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.i("HwAdsMain","InitSDK: network not available");
                    requestABTestGameBrain(mABStrURL);
                }
            }, 5000);
        }
        Log.i("HwAdsMain", "onCreate: strURl:"+strURl);
    }

    /**
     * 从服务器获取json信息
     * @param strURL
     */
    public final void parseSetSegServerParams(String strURL){
        // Same flow as parseServerParams with its own client; success goes to
        // parseSetSegJSONWithJSONObject, failures to requestSetSegAgain and an error report.
        Log.i("HwAdsMain", "parseServerParams: "+strURL);
        Log.i("HwAdsMain", "parseServerParams: request is null");
        setSegRequest = new Request
                .Builder()
                .addHeader("Connection", "close")
                .url(strURL)
                .build();
        if(setSegOkHttpClient == null) {
            Log.i("HwAdsMain", "parseServerParams: okHttpClient is null");
            setSegOkHttpClient = new OkHttpClient();
        }
        setSegOkHttpClient
                .newCall(setSegRequest)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("HwAdsMain", "onFailure: "+e.toString());
                        requestSetSegAgain();

                        Log.e("HwAdsMain", "新增的token===onFailure: "+hwServiceErrorToken);
                        HwAdjustServiceError(e.toString(),"4001","2001");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            Headers headers = response.headers();
                            for (int i = 0; i < headers.size(); i++) {
                                System.out.println(headers.name(i) + ": " + headers.value(i));
                                Log.i("HwAdsMain", "onResponse: header "+headers.value(i));
                            }
                            Log.i("HwAdsMain", "run: threadid:"+Thread.currentThread().getId());
                            String body = response.body().string();

                            parseSetSegJSONWithJSONObject(body);

                        } else {
                            response.close();
                            requestSetSegAgain();

                            Log.e("HwAdsMain", "新增的token===onResponse Failure: "+hwServiceErrorToken);
                            String strCode = String.valueOf(response.code());
                            HwAdjustServiceError(response.message(),strCode,"2001");

                            Log.e("HwAdsMain", "onResponse Failure: "+response.message());
                            Log.e("HwAdsMain", "onResponse Failure: "+response.code());

                        }
                    }
                });
    }

    public final void requestSetSegAgain(){
        // Retries 4 times per process, 3 s apart on a main-thread Handler; the fifth failure stops
        // retrying.
        todaySetABRequestTimes += 1;
        editor.putInt("todaySetABRequestTimes",todaySetABRequestTimes);
        editor.commit();
        Log.i("HwAdsMain", "requestSetSegAgain: "+todaySetABRequestTimes);
        if(todaySetABRequestTimes > 4){
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        requestABTestGameBrain(mABStrURL);
                    }
                }, 3*1000);
            }
        });
    }

    /**
     * 解析AB测试json
     * @param data
     */
    public void parseSetSegJSONWithJSONObject(String data) {
        try {
            // Expects a "data" array; the whole array is stored only when its first element has
            // test_id, and an empty array or bad JSON keeps the previous parameters.
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArrData = new JSONArray(jsonObject.get("data").toString());

            if (jsonArrData.length() > 0){
                JSONObject jsonObjTemp = (JSONObject) jsonArrData.get(0);
                if(jsonObjTemp.has("test_id")){
                    abTestParams = jsonArrData.toString();
                    editor.putString("abTestParams", abTestParams);
                    editor.commit();
                    Log.i("HwAdsMain","parseSetSegJSONWithJSONArray=="+jsonArrData);
                }
            }

        } catch (Exception e) {
            Log.i("HwAdsMain","parseJSONWithJSONObject: error "+e.toString());
            e.printStackTrace();
        }
    }

    public String HwABTestValue(){
        // Raw stored AB JSON array text, or null when none was ever stored.
        String strTemp = pref.getString("abTestParams", abTestParams);
        return strTemp;
    }

    public String HwGetAdjustID(){
        // Prefers Adjust's live adid, then the stored one, then the field.
        String adid = pref.getString("adid",this.adid);
        Log.i("HwAdsMain", "HwGetAdjustID--Adjust.getAdid: "+adid);
        return Adjust.getAdid()!=null?Adjust.getAdid():adid;
    }

    public String HwAttributionValue(){
        // Read from storage on each call, so it also reflects attribution received in earlier
        // launches.
        String strTemp = pref.getString("HwAttributionValue","0");
        return strTemp;
    }

    public void HwAnalyticsUserABTestState(String strTest){
        // Anything but a case-insensitive "yes", null included, stores "no".
        if("yes".equalsIgnoreCase(strTest)){
            abTestState = "yes";
            editor.putString("abTestState", "yes");
            editor.commit();
        }else {
            abTestState = "no";
            editor.putString("abTestState", "no");
            editor.commit();
        }
    }

    public boolean isPrivacySettingsButtonEnabled(){
        // consentInformation is set by requestCMP during preInit, so this throws
        // NullPointerException before that.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void UMPDebugSetting(String strTest){
        // Hashed test device ID for requestCMP; an empty string means no debug settings.
        umpTestDeviceIdentifiers = strTest;
    }

    public void presentCMPForm(){
        // Shows the privacy options form on the UI thread; dismissal and form errors are ignored.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserMessagingPlatform.showPrivacyOptionsForm(mActivity, new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(@Nullable FormError formError) {}
                });
            }
        });
    }

    // CMP
    public ConsentInformation consentInformation;
    public final void requestCMP(){
        ConsentRequestParameters params;
        // With a test device ID the debug geography is the EEA, so on that device the form behaves
        // as for EEA users.
        if(!umpTestDeviceIdentifiers.isEmpty()){
            Log.i("HwAdsMain","umpTestDeviceIdentifiers有值");
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(mContext)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(umpTestDeviceIdentifiers)
                    .build();

            params = new ConsentRequestParameters.Builder()
                    .setConsentDebugSettings(debugSettings)
                    .build();
        }else {
            Log.i("HwAdsMain","umpTestDeviceIdentifiers是空值");
            params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
        }

        consentInformation = UserMessagingPlatform.getConsentInformation(mContext);

        // The update runs asynchronously; the form is loaded and shown only when required, and the
        // inner callback runs once it is dismissed or not needed.
        consentInformation.requestConsentInfoUpdate(
                mActivity,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            mActivity,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.e(
                                            "HwAdsMain",
                                            String.format(
                                                    "CMP错误%s: %s",
                                                    loadAndShowError.getErrorCode(),
                                                    loadAndShowError.getMessage()));
                                }
                                // When ads may be requested, the IAB TCF purpose consents string
                                // the CMP keeps in default preferences sets the flags. Its first
                                // character is purpose 1: "1" gives ironSource consent and Adjust
                                // options 1, 1, 1; anything else 1, 0, 0; no string at all gives
                                // 0, 1, 1.
                                if (consentInformation.canRequestAds()) {
                                    Log.e("HwAdsMain", "1呵呵哈哈哈"+consentInformation.getConsentStatus());
                                    SharedPreferences prefers = PreferenceManager.getDefaultSharedPreferences(mContext);
                                    String purposeConsents = prefers.getString("IABTCF_PurposeConsents", "");
                                    Log.i("HwAdsMain","6呵呵哈哈哈"+purposeConsents);
                                    if (!purposeConsents.isEmpty()){
                                        boolean isFirstConsented = String.valueOf(purposeConsents.charAt(0)).equals("1");
                                        IronSource.setConsent(isFirstConsented);
                                        if(isFirstConsented){
                                            setAdjustThirdPartySharing("1","1","1");
                                        }else {
                                            setAdjustThirdPartySharing("1","0","0");
                                        }
                                    }else {
                                        setAdjustThirdPartySharing("0","1","1");
                                    }
                                }
                            });
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.e(
                            "HwAdsMain",
                            String.format(
                                    "CMP报错%s: %s",
                                    requestConsentError.getErrorCode(),
                                    requestConsentError.getMessage()));
                });


    }

    public final void setAdjustThirdPartySharing(String eea, String ad_personalization, String ad_user_data){
        // Sends the three Google DMA granular options for Adjust third-party sharing, each as the
        // string "0" or "1".
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
        adjustThirdPartySharing.addGranularOption("google_dma", "eea", eea);
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", ad_personalization);
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", ad_user_data);
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
    }

    public long getCurrentTimeMills(){
        return System.currentTimeMillis();
    }
    public String getRandomString(int length) {
        // Each character is drawn from 36 letters and digits, so six characters give 36^6, about
        // 2.2 billion values; used as createID in revenue events.
        Random random =new Random();
        StringBuffer sb =new StringBuffer();
        String str ="abcdefghijklmnopqrstuvwxyz0123456789";
        for(int i =0; i < length; i++){
            int number = random.nextInt(36);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public String getMaxLengthValue(double value) {
        String resString;
        // new BigDecimal(double) keeps the exact binary value, then rounds half-up to 6 places:
        // 0.0015 gives "0.001500" and 1.2E-5 gives "0.000012", with toPlainString avoiding
        // exponents.
        BigDecimal revenueB = new BigDecimal(value);
        //要求精度为6位小数
        revenueB = revenueB.setScale(6, BigDecimal.ROUND_HALF_UP);
        //这里返回的是没有科学表示法的字符串
        resString = revenueB.toPlainString();
        Log.i("HwAdsMain", "getMaxLengthValue: "+resString);
        return resString; // 字符串形式
    }

    public String getPackName(){
        // Sets and returns the packageName field; if the lookup fails the field keeps its previous
        // value, empty at first.
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("HwAdsMain", "getPackName: "+packageName);
        return packageName;
    }

    public int getVersionCode(){
        // Reads versionCode on each call; the value goes out with purchase and revenue events.
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            mVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("HwAdsMain", "getVersionCode: "+mVersionCode);
        return mVersionCode;
    }

    public String getVersionName(){
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            mVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("HwAdsMain", "getVersionName: "+mVersionName);
        return mVersionName;
    }

    public String getABTestValue(){
        // Joins test_id-variant_code pairs with commas: a two-element array with test_id "7",
        // variant_code "b" and test_id "9", variant_code "a" gives "7-b,9-a". An empty stored
        // string gives "", and bad JSON or a missing key throws RuntimeException to the caller.
        StringBuilder strAB = new StringBuilder();
        String strAbTest = pref.getString("abTestParams",abTestParams);
        if(strAbTest.length() > 0) {
            JSONArray json;
            JSONObject jsonObj;
            try {
                json = new JSONArray(strAbTest);
                if(json.length() > 0) {
                    for (int i = 0; i < json.length(); i++) {
                        jsonObj = (JSONObject) json.get(i);
                        String testId = jsonObj.getString("test_id");
                        String variantCode = jsonObj.getString("variant_code");
                        strAB.append(testId);
                        strAB.append("-");
                        strAB.append(variantCode);
                        strAB.append(",");
                    }

                    if (strAB.length() > 0) {
                        strAB.deleteCharAt(strAB.length() - 1);
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            return strAB.toString();

        }
        return "";
    }

    public void HwAdjustLTVRevenueEvent(String paramsAdjust)
    {
        // Refreshes ironSource's user ID from Adjust, then sends the given pairs plus SDK version,
        // app version code and name and abTest under HwV1LTVRevenue with the main token.
        if (Adjust.getAdid()!=null){
            IronSource.setUserId(Adjust.getAdid());
        }
        String testState = pref.getString("abTestState", abTestState);
        String strABparams = pref.getString("abTestParams", abTestParams);
        String abTest = "";
        if ("yes".equalsIgnoreCase(testState)){
            if (strABparams!=null) abTest=getABTestValue();
        }

        AdjustEvent event = new AdjustEvent(hwImportantToken);
        event.addCallbackParameter("HwV1LTVRevenue",paramsAdjust+"&sdkVersion=10.2.85"+"&appVersionCode="+getVersionCode()+"&appVersionName="+getVersionName()+"&abTest="+abTest);
        Adjust.trackEvent(event);
    }


    public void setLastShowAdTime(){
        // Memory only; preInit later restores the value stored at the day's first launch, not this
        // one.
        Log.i("HwAdsMain", "onImpressionSuccess");
        lastShowAdTime = System.currentTimeMillis();
    }

    public final void setGameCount() {
        // Stored at once with commit, so the count survives restarts within the same day.
        playedGameCount+=1;
        editor.putInt("playedGameCount",playedGameCount);
        editor.commit();
    }

    public final boolean isInterChangeToReward(){
        // With interChangeToVideoCount "2", interval "3", a rewarded video ready, one conversion
        // today and the last ad 4 min ago this returns true, and 2 min ago it returns false; with
        // isSDKJudge other than "1" it returns false.
        if(isSDKJudge.equals("1")) {
            Log.i("HwAdsMain", "isInterChangeToReward--isSDKJudge="+isSDKJudge);
            Log.i("HwAdsMain", "isInterChangeToReward: isHwRewardAdLoaded " +
                    " todayWatchTimes:"+todayWatchTimes +
                    " Integer.parseInt(interChangeToVideoCount):"+Integer.parseInt(interChangeToVideoCount)+
                    " System.currentTimeMillis() - lastShowAdTime:"+(System.currentTimeMillis() - lastShowAdTime)+
                    " Integer.parseInt(interChangeToVideoIntervalTime):"+Integer.parseInt(interChangeToVideoIntervalTime));
            if (isHwRewardAdLoaded()&&(todayWatchTimes < Integer.parseInt(interChangeToVideoCount))&&(System.currentTimeMillis() - lastShowAdTime > Integer.parseInt(interChangeToVideoIntervalTime)*60*1000)){
                return true;
            }
        }
        return false;
    }

    public void HwAdjustAdShowAndFail(String strEvent){
        // Each call tracks the given token as a plain Adjust event.
        finalSendAdjustEvent(strEvent);
    }
}

// Stand-in for the ironSource SDK: the init callback used by HwAdsMain.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}

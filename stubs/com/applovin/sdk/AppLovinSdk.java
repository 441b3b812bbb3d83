// Stand-in for the AppLovin ads SDK entry point: never serves an ad and never calls back.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private String mediationProvider;

    /** Told when the SDK is ready; this stand-in never tells it. */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * The provider is only stored, and nothing reads it here; the library passes it on to its ad
     * serving.
     */
    public void setMediationProvider(String provider) {
        this.mediationProvider = provider;
    }

    /** Does nothing: there is no ad network, so the listener is never called. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
    }
}

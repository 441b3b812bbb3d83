// Stand-in for the AppLovin MAX interstitial: never loads or shows an ad.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        // The activity is not kept in this stub; the library holds it in order to show the ad.
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** Does nothing: no ad loads and the listener is never called. */
    public void loadAd() {
    }

    /** Does nothing: there is never an ad to show. */
    public void showAd() {
    }

    public void destroy() {
        listener = null;
    }
}

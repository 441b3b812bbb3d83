// Stand-in for the AppLovin MAX banner view: an empty RelativeLayout that never loads an ad.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends RelativeLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /** Does nothing: no ad loads and the listener is never called. */
    public void loadAd() {
    }

    /**
     * This only drops the listener, since no ad was ever loaded; the library's destroy also tears
     * down the loaded ad.
     */
    public void destroy() {
        listener = null;
    }
}

// Plain stand-in for the ad service's full-screen ad: it shows and loads nothing, it only counts the
// load and show requests.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public int loadCount;
    public int showCount;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here; the real InterstitialAd needs the ID set before loadAd and throws otherwise.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loadCount++;
    }

    public void show() {
        showCount++;
    }
}

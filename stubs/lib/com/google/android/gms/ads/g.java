// Plain stand-in for the ad service's full-screen ad under its shortened name: a(String) sets the ad
// unit id, a(c_2) loads, a() shows (nothing is shown).
package com.google.android.gms.ads;

import android.content.Context;

public class g extends InterstitialAd {

    public g(Context context) {
        super(context);
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void a(c_2 request) {
        loadAd(request);
    }

    public void a() {
        show();
    }
}

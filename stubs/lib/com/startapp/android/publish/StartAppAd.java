// Plain stand-in for the second ad service's back-press ad: it shows nothing, it only counts the calls.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppAd {

    public static int backPressedCount;

    public static void onBackPressed(Activity activity) {
        backPressedCount++;
    }
}

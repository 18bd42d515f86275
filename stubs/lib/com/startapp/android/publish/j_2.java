// Plain stand-in for the second ad service's back-press ad under its shortened name: b(Activity) is
// StartAppAd.onBackPressed.
package com.startapp.android.publish;

import android.app.Activity;

public class j_2 {

    public static void b(Activity activity) {
        StartAppAd.onBackPressed(activity);
    }
}

// Plain stand-in for the sign-in and posting library under its shortened name: the same SimpleFacebook.
package com.sromku.simple.fb;

import android.app.Activity;

public class c_2 extends SimpleFacebook {

    c_2(Activity activity) {
        super(activity);
    }

    public static c_2 a(Activity activity) {
        return new c_2(activity);
    }
}

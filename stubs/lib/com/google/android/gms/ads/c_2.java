// Plain stand-in for the ad service's ad request under its shortened name (a = its builder, a() = build).
package com.google.android.gms.ads;

public class c_2 extends AdRequest {

    public static class a {

        public c_2 a() {
            return new c_2();
        }
    }
}

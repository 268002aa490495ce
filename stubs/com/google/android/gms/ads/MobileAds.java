// Plain stand-in for the ad service's entry point, which isn't rebuilt here: starting it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}

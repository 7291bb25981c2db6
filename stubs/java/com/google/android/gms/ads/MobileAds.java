// Stand-in for Google Mobile Ads, which no reachable registry serves: no real ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}

// Stand-in for the Google Mobile Ads SDK entry point (not served by any registry here).
// Ads are not rebuilt: initialize only records the application id it was given.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}

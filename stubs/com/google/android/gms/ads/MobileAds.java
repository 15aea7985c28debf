// Stand-in for the Mobile Ads library's entry point (not served by any registry here).
// Ads are not rebuilt: initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}

// Stand-in for the Mobile Ads library's ad request (not served by any registry here).
// Ads are not rebuilt: a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

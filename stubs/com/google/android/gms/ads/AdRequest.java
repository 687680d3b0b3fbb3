// Stand-in for the Google Mobile Ads SDK class (no ad network here; every load ends in no fill).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

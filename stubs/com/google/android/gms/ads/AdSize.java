// Stand-in for the Google Mobile Ads SDK class (no ad network here; every load ends in no fill).
package com.google.android.gms.ads;

public class AdSize {
    // Full width, automatic height.
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

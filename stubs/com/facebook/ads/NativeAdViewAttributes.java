// Stand-in for the Facebook Audience Network SDK class (no ad network here; every load ends in no fill).
// The colours are ignored: NativeAdView.render() draws nothing.
package com.facebook.ads;

public class NativeAdViewAttributes {
    public void setBackgroundColor(int color) {
    }

    public void setTitleTextColor(int color) {
    }

    public void setDescriptionTextColor(int color) {
    }

    public void setButtonColor(int color) {
    }

    public void setButtonTextColor(int color) {
    }

    public void setButtonBorderColor(int color) {
    }
}

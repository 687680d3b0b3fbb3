// Stand-in for the Facebook Audience Network SDK class (no ad network here; every load ends in no fill).
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
        Image() {
        }

        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }

    private static final Image EMPTY_IMAGE = new Image();

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.postNoFill(this, () -> listener);
    }

    public void loadAd(MediaCacheFlag flag) {
        loadAd();
    }

    /**
     * Always false in this stub; the real SDK reports true once an ad has loaded.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdBody() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public Image getAdIcon() {
        return EMPTY_IMAGE;
    }

    public Image getAdCoverImage() {
        return EMPTY_IMAGE;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }
}

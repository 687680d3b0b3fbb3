/*
 * Drives FirstActivity's ad loaders under Robolectric, where no ad can load, and checks what each
 * failure leaves behind. The first test expects every failed banner or native request to end with
 * a single PublisherAdView in the native ad container, and the swap screen's ad container to end
 * with one as its last child. The second test checks the static AdScreen flags across the
 * interstitial loads: isLoadingInterstitial clears, fbInterstitialFailed is set, and
 * fbInterstitialShown drops after the wait. Idling the main looper after the calls lets the posted
 * failure callbacks run before the asserts.
 */
package com.evvemex.swap.face.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdScreenTest {

    @Test
    public void failedBannersAndNativeAdsFallBackToAdMobInTheirContainer() {
        FirstActivity activity = FirstActivityTest.launch();
        ViewGroup container = activity.nativeAdContainer;
        activity.loadFBBanner(R.id.adContainer);
        shadowOf(Looper.getMainLooper()).idle();
        // A count of one after each load means the fallback takes the container's place instead of
        // stacking beside what was already there.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof PublisherAdView);

        activity.createAndLoadNativeAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertEquals(R.id.adViewbanner, container.getChildAt(0).getId());
        activity.createAndLoadFBCustomNativeAd(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertEquals(R.id.adViewbanner, container.getChildAt(0).getId());

        SwapScreenActivity swap = Robolectric.buildActivity(SwapScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup swapAds = (ViewGroup) swap.findViewById(R.id.adContainer);
        assertTrue(swapAds.getChildAt(swapAds.getChildCount() - 1) instanceof PublisherAdView);
    }

    @Test
    public void interstitialFlagsFollowTheFailures() {
        FirstActivity activity = FirstActivityTest.launch();
        // These flags are static and outlive a test, so they start from known values;
        // fbInterstitialShown starts true so that its drop can be seen.
        AdScreen.fbInterstitialFailed = false;
        AdScreen.fbInterstitialShown = true;
        activity.loadAdmobInterstitial();
        assertTrue(AdScreen.isLoadingInterstitial);
        activity.setAdmobInterstitialListener();
        activity.loadFBInterstitialAd();
        activity.setFBIntersttialListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdScreen.isLoadingInterstitial);
        assertTrue(AdScreen.fbInterstitialFailed);
        // Advancing the looper's clock eight seconds runs delayed posts before fbInterstitialShown
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(AdScreen.fbInterstitialShown);
    }
}

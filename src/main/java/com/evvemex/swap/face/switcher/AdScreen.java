/*
 * Base activity that puts Google Mobile Ads and Facebook Audience Network banners, native ads and
 * interstitials into a subclass's layout, and falls back from one network to the other when a load
 * fails. The Facebook native ad, both interstitials and the visibility and loading flags are
 * static, so every screen built on this class shares them. A subclass sets nativeAdContainer and
 * then calls createAndLoadNativeAd or createAndLoadFBCustomNativeAd. Each renders once its ad
 * loads, and a click on the ad starts a refresh that swaps in a new one. Interstitials must be
 * loaded before a listener is set, because the setters dereference the static ad. The AdMob
 * listener shows its ad on load only while the app process is in the foreground.
 */
package com.evvemex.swap.face.switcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.List;

/**
 * Holds per-screen ad views alongside static ad objects, so a subclass can only use the native ad
 * helpers after nativeAdContainer points into its own layout.
 */
public class AdScreen extends FragmentActivity {
    /**
     * Ad unit and placement identifiers handed to the SDKs. ADMOB_BANNER_ID feeds
     * loadAdmobBanner(ViewGroup, AdSize) and ADMOB_INTERSTITIAL_ID feeds loadAdmobInterstitial.
     */
    public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String MOBILECORE_ID = "YOUR_MOBILECORE_ID";
    public static final String MOBAD_PUBLISHER_ID = "YOUR_MOBAD_PUBLISHER_ID";

    public static final String ADMOB_BANNER_IMAGE_ID = "YOUR_ADMOB_BANNER_IMAGE_ID";
    /**
     * Every NativeAd created in this class, whether first load or refresh, uses this placement.
     */
    public static final String FB_NATIVEAD_ID = "YOUR_FB_NATIVEAD_PLACEMENT_ID";
    public static final String FB_BANNERAD_ID = "YOUR_FB_BANNERAD_PLACEMENT_ID";

    public static final String FB_INTERSTITIAL_ID="YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    /**
     * Shared by all instances, so whichever screen last ran onResume or onPause decides the value.
     * AdInterstitialListener only logs it.
     */
    protected static boolean isVisible = false;
    /**
     * Set true by loadAdmobInterstitial and cleared when the AdMob interstitial loads, fails or
     * opens.
     */
    protected static boolean isLoadingInterstitial;


    /**
     * One interstitial per process. loadAdmobInterstitial replaces it each time, so any listener
     * has to be set again on the new object.
     */
    public static com.google.android.gms.ads.InterstitialAd interstitial;
    public static InterstitialAd fbInterstitialAd;
    /**
     * Set by the Facebook interstitial listener: shown when StartActivity was launched on load,
     * failed on an error callback.
     */
    protected static boolean fbInterstitialShown;
    protected static boolean fbInterstitialFailed;


    /**
     * THEME_COLOR colours the call-to-action button in reloadAdContainer(). The NATIVE_* colours
     * style the custom native layout in inflateAd.
     */
    public static final int THEME_COLOR = Color.parseColor("#026546");
    public static final int NATIVE_BG_COLOR = Color.parseColor("#DADBDB");
    public static final int NATIVE_TITLE_COLOR = Color.BLACK;
    public static final int NATIVE_DISCRIPTION_COLOR = Color.parseColor("#848484");
    public static final int NATIVE_CTA_BUTTON_COLOR = Color.parseColor("#2BB288");
    public static final int NATIVE_CTA_TEXT_COLOR = Color.WHITE;

    AdView adView;

    /**
     * Must be set by the subclass before any native ad method runs; the render and fallback paths
     * call it without a null check.
     */
    ViewGroup nativeAdContainer;
    /**
     * Picks the template height in reloadAdContainer() and the size of the AdMob fallback:
     * HEIGHT_300 or HEIGHT_400 gives 320x200, any other type gives 320x100.
     */
    public NativeAdView.Type viewType = NativeAdView.Type.HEIGHT_300;
    public NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes();

    /**
     * Latest Facebook banner created by loadFBBanner, kept so that onDestroy can destroy it.
     */
    public com.facebook.ads.AdView fbAdView;
    /**
     * AdChoices badge inside fbCustomNativeView. Null means the next render of the custom view
     * adds a fresh one.
     */
    AdChoicesView adChoicesView;
    /**
     * Inflated once from fb_natvead into nativeAdContainer and kept GONE until inflateAd has
     * filled it.
     */
    RelativeLayout fbCustomNativeView;

    boolean isDestroyed;


    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // nativeAd is static, so another screen may have registered it on its own view.
        // Unregistering and then registering here moves interaction tracking back to this screen's
        // custom view.
        if(nativeAd!=null&&fbCustomNativeView!=null){
            nativeAd.unregisterView();
            nativeAd.registerViewForInteraction(fbCustomNativeView);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * Scans the running processes for one whose name equals the package and whose importance is
     * IMPORTANCE_FOREGROUND. A null list counts as background. The check covers the whole process,
     * not this activity.
     */
    private boolean isAppOnForeground(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (final ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Configures the PublisherAdView with id adViewbanner in the current content view, such as the
     * admobview layout added by the native fallback. Width and height are in dp, so 320x200 asks
     * for a 320 by 200 dp ad. The view keeps the ad unit it already has. Returns null and loads
     * nothing when the view is absent.
     */
    public PublisherAdView loadAdmobBanner(int adWidth, int adHeight) {
        com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(adWidth,
                adHeight);

        PublisherAdView _mAdView = (PublisherAdView) findViewById(R.id.adViewbanner);

        if (_mAdView != null) {
            _mAdView.setAdSizes(adSize);

            PublisherAdRequest request = new PublisherAdRequest.Builder().build();

            // Start loading the ad in the background.
            _mAdView.loadAd(request);
        }

        return _mAdView;

    }

    /**
     * Loads a request into the PublisherAdView with the given id and leaves its sizes unchanged.
     * Does nothing when no such view exists.
     */
    public void loadAdmobBanner(int adview) {
        com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(120,
                20);

        PublisherAdView _mAdView = (PublisherAdView) findViewById(adview);

        if (_mAdView != null) {
            PublisherAdRequest request = new PublisherAdRequest.Builder().build();
            // Start loading the ad in the background.
            _mAdView.loadAd(request);
        }

    }

    /**
     * Builds a new PublisherAdView for pub_id, starts its load, then adds it full width and wrap
     * height to view_to_load. These layout params take effect only if view_to_load is a
     * RelativeLayout.
     */
    public PublisherAdView loadPublisherAdMobBanner(ViewGroup view_to_load,String pub_id,int ad_width,int ad_height) {

        PublisherAdView admobView = new PublisherAdView(this);
        admobView.setAdUnitId(pub_id);
        com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(ad_width, ad_height);

        admobView.setAdSizes(adSize);

        PublisherAdRequest request = new PublisherAdRequest.Builder().build();
        // Start loading the ad in the background.
        admobView.loadAd(request);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        view_to_load.addView(admobView, params);
        return admobView;
    }
    /**
     * Same as the other overloads, but the view is not attached anywhere; the caller must add it
     * to a layout for the ad to appear.
     */
    public PublisherAdView loadPublisherAdMobBanner(String pub_id,AdSize size) {

        PublisherAdView admobView = new PublisherAdView(this);
        admobView.setAdUnitId(pub_id);


        admobView.setAdSizes(size);

        PublisherAdRequest request = new PublisherAdRequest.Builder().build();
        // Start loading the ad in the background.
        admobView.loadAd(request);

        return admobView;
    }

    /**
     * Like the int-size overload, but takes an AdSize such as SMART_BANNER directly.
     */
    public PublisherAdView loadPublisherAdMobBanner(ViewGroup view_to_load,String pub_id,AdSize size) {

        PublisherAdView admobView = new PublisherAdView(this);
        admobView.setAdUnitId(pub_id);


        admobView.setAdSizes(size);

        PublisherAdRequest request = new PublisherAdRequest.Builder().build();
        // Start loading the ad in the background.
        admobView.loadAd(request);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        view_to_load.addView(admobView, params);

        return admobView;
    }

    /**
     * Used as the fallback in loadFBBanner. It adds the banner with the container's default layout
     * params and returns nothing, so the caller cannot keep a reference.
     */
    public void loadAdmobBanner(ViewGroup viewGroup,AdSize size) {
        PublisherAdView _mAdView = new PublisherAdView(this);
        _mAdView.setAdUnitId(ADMOB_BANNER_ID);
        _mAdView.setAdSizes(size);
        PublisherAdRequest request = new PublisherAdRequest.Builder().build();
        // Start loading the ad in the background.
        _mAdView.loadAd(request);
        viewGroup.addView(_mAdView);
    }


    /**
     * Replaces the static interstitial and starts its load. One of the
     * setAdmobInterstitialListener variants must follow, because they dereference interstitial,
     * which stays null until this runs.
     */
    public void loadAdmobInterstitial() {
        Log.d("test", "loadAdmobInterstitial()");

        interstitial = new com.google.android.gms.ads.InterstitialAd(this);
        interstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        isLoadingInterstitial = true;
    }

    /**
     * Both overrides only call super, so the behaviour is AdInterstitialListener's: show on load
     * when in the foreground, then start the next load.
     */
    public void setAdmobInterstitialListenerWithDefaultAd() {
        Log.d("test", "setAdmobInterstitialListenerWithDefaultAd");

        interstitial.setAdListener(new AdInterstitialListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * The Facebook banner held in fbAdView is released here, and the shared native ad lets go of
     * this screen's view. isDestroyed records that the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        if(fbAdView!=null) {
            fbAdView.destroy();
        }
        if(nativeAd!=null&&fbCustomNativeView!=null){
            nativeAd.unregisterView();
        }

    }

    /**
     * Adds one step to the default listener. When AdMob fails and the current Facebook
     * interstitial is already loaded, that ad is shown and a new Facebook interstitial starts
     * loading. The new one has no listener until setFBIntersttialListener runs again.
     */
    public void setAdmobInterstitialListener(boolean hasDefaultAd) {
        Log.d("test", "setAdmobInterstitialListener()");

        interstitial.setAdListener(new AdInterstitialListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // Fall back to the Facebook interstitial when AdMob fails.
                if(fbInterstitialAd!=null&&fbInterstitialAd.isAdLoaded()){
                    fbInterstitialAd.show();
                    loadFBInterstitialAd();
                }

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }
    /**
     * Behaves exactly like setAdmobInterstitialListenerWithDefaultAd.
     */
    public void setAdmobInterstitialListener() {
        Log.d("test", "setAdmobInterstitialListener()");

        interstitial.setAdListener(new AdInterstitialListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }


    /**
     * Creates a 50-high Facebook banner and starts its load before adding it to container.
     * loadFBBanner attaches the listener afterwards.
     */
    protected com.facebook.ads.AdView loadFBBannerAd(ViewGroup container) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, FB_BANNERAD_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        container.addView(adView);
        return adView;

    }

    /**
     * Loads a separate NativeAd so the current one stays in place until a replacement arrives.
     * Only a successful load swaps the static nativeAd, and with load true it then re-renders
     * through reloadAdContainer(). Errors are ignored, leaving the old ad shown.
     */
    protected void refreshFBNativeAd(final boolean load) {
        NativeAd refreshedAd = new NativeAd(this, FB_NATIVEAD_ID);
        refreshedAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != null) {
                    // Clicking this new ad calls refreshFBNativeAd(true) again through
                    // onAdClicked, so every click keeps the refresh cycle going.
                    nativeAd = (NativeAd) ad;

                }
                if (load) {
                    reloadAdContainer();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                refreshFBNativeAd(true);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        refreshedAd.loadAd();
    }


    /**
     * Static, so the native ad survives across screens. Creating or refreshing an ad replaces it
     * for all of them.
     */
    static protected NativeAd nativeAd;

    /**
     * A native ad that has already loaded is rendered at once without a network request. Otherwise
     * a new ad is created with a listener that renders it on load. On error, the container is
     * replaced with the admobview layout and an AdMob banner sized by viewType.
     */
    protected void createAndLoadNativeAd() {
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            nativeAd = new NativeAd(this, FB_NATIVEAD_ID);


            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // fall back to an AdMob banner

                    if (nativeAdContainer != null) {
                        nativeAdContainer.removeAllViews();
                    }
                    View view = getLayoutInflater().inflate(R.layout.admobview, null);
                    nativeAdContainer.addView(view);
                    switch (viewType) {
                        case HEIGHT_300:
                        case HEIGHT_400:
                            loadAdmobBanner(320, 200);
                            break;
                        default:
                            loadAdmobBanner(320, 100);
                            break;
                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad != null) {
                        // The identity check drops a late callback from an ad that a refresh has
                        // since replaced, so only the current ad is rendered.
                        if (nativeAd != null && nativeAd == ad) {
                            reloadAdContainer();
                        }
                    }


                }

                @Override
                public void onAdClicked(Ad ad) {
                    // A click starts a refresh with load true, so the template is rebuilt with a
                    // new ad once it arrives.
                    refreshFBNativeAd(true);
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            nativeAd.loadAd();


        } else {
            reloadAdContainer();
        }
    }


    /**
     * Renders the shared ad into nativeAdContainer through the SDK template, using fixed colours
     * and viewType. The container is rebuilt only when the ad has loaded; otherwise its contents
     * stay as they were.
     */
    void reloadAdContainer(){
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            nativeAdContainer.removeAllViews();

            adViewAttributes.setBackgroundColor(Color.DKGRAY);
            adViewAttributes.setTitleTextColor(Color.WHITE);
            adViewAttributes.setDescriptionTextColor(Color.WHITE);
            adViewAttributes.setButtonBorderColor(Color.RED);
            adViewAttributes.setButtonTextColor(Color.WHITE);
            adViewAttributes.setButtonColor(AdScreen.THEME_COLOR);


            View v = NativeAdView.render(this, nativeAd, viewType, adViewAttributes);

            new AdChoicesView(this, nativeAd, true);

            nativeAdContainer.addView(v);
            // The id 201 is the anchor for the ALIGN_BOTTOM rule on the sponsored label below, so
            // the label lines up with the bottom of the rendered ad.
            v.setId(201);

            Button sponsored_btn = new Button(this);
            // Converts 2 dp to pixels. At density 2.0 this gives 4 px, which serves as both the
            // horizontal padding and the margins.
            int padding = (int) (2*getResources().getDisplayMetrics().density);
            sponsored_btn.setPadding(padding,0,padding,0);
            sponsored_btn.setText("Sponsored");
            sponsored_btn.setBackgroundColor(Color.TRANSPARENT);
            sponsored_btn.setTextColor(Color.GRAY);
            sponsored_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,11f);
            sponsored_btn.setClickable(false);
            sponsored_btn.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams sponsored_btnparam=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            sponsored_btnparam.addRule(RelativeLayout.ALIGN_BOTTOM,201);
            sponsored_btnparam.setMargins(padding,padding,padding,padding);
            sponsored_btn.setLayoutParams(sponsored_btnparam);
            nativeAdContainer.addView(sponsored_btn);

            // Added without layout rules, so inside a RelativeLayout the badge sits at the
            // top-left corner of the container.
            AdChoicesView choicesView = new AdChoicesView(this, nativeAd, true);
            choicesView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
            nativeAdContainer.addView(choicesView);
            nativeAdContainer.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Same rendering, but the caller supplies the container, the attributes and the template type.
     * The ad view goes in at index 0, so children added later, such as the label, are drawn over
     * it. Padding is 3 dp, for example 9 px at density 3.0.
     */
    protected void reloadAdContainer(ViewGroup container, NativeAdViewAttributes attributes, NativeAdView.Type type) {

        if (nativeAd != null && nativeAd.isAdLoaded()) {
            container.removeAllViews();

            final View adView = NativeAdView.render(this, nativeAd, type, attributes);
            adView.setId(1010);
            container.addView(adView, 0);
            container.setBackgroundColor(Color.TRANSPARENT);
            TextView sponsored = new TextView(this);
            int padding = (int) (3*getResources().getDisplayMetrics().density);
            sponsored.setPadding(padding,0,padding,0);
            sponsored.setText("Sponsored");
            sponsored.setTextColor(Color.GRAY);
            sponsored.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(sponsored);

        }

    }

    /**
     * Replaces the static Facebook interstitial and starts its load. The new object has no
     * listener until setFBIntersttialListener is called.
     */
    public void loadFBInterstitialAd() {
        fbInterstitialAd = new InterstitialAd(this, FB_INTERSTITIAL_ID);
        fbInterstitialAd.loadAd();
    }
    /**
     * Dereferences fbInterstitialAd, so loadFBInterstitialAd must run first.
     */
    public void setFBIntersttialListener() {
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                fbInterstitialFailed=true;

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Starts StartActivity when the ad loads, but only if the app process is in the
                // foreground. fbInterstitialShown records that this happened.
                if(isAppOnForeground(AdScreen.this)) {
                    startActivity(new Intent(AdScreen.this, StartActivity.class));
                    fbInterstitialShown = true;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicking or dismissing starts a fresh load. That new interstitial lacks this
                // listener until it is set again.
                loadFBInterstitialAd();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadFBInterstitialAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
        });
    }



    /**
     * Clears the view with the given id and fills it with a Facebook banner. If the banner fails,
     * the container is cleared again and an AdMob smart banner takes its place.
     */
    void loadFBBanner(final int viewid){
        final ViewGroup vg= (ViewGroup) findViewById(viewid);
        vg.removeAllViews();

        com.facebook.ads.AdView fbview =loadFBBannerAd(vg);
        // Kept in fbAdView, so that onDestroy destroys it.
        fbAdView = fbview;
        fbview.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                vg.removeAllViews();

                loadAdmobBanner(vg, AdSize.SMART_BANNER);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }


        });
    }

    /**
     * Builds the hand-laid-out native view once, then either starts a new ad load (load true, or
     * no loaded ad) or re-renders the already loaded shared ad at once. In both branches the
     * listener below replaces any listener the ad already had.
     */
    protected void createAndLoadFBCustomNativeAd(boolean load) {
        if (fbCustomNativeView == null) {
            fbCustomNativeView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fb_natvead, nativeAdContainer, false);
            nativeAdContainer.addView(fbCustomNativeView);
            fbCustomNativeView.setVisibility(View.GONE);
        }
        if (load || nativeAd == null || !nativeAd.isAdLoaded()) {
            nativeAd = new NativeAd(this, FB_NATIVEAD_ID);
        } else {
            nativeAd.unregisterView();
            // The AdChoices view is added once per ad shown (a refresh removes the old ad's) and is
            // aligned with the top of R.id.ad_unit.
            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(this, nativeAd, true);
                fbCustomNativeView.addView(adChoicesView);
                ((RelativeLayout.LayoutParams) adChoicesView.getLayoutParams()).addRule(RelativeLayout.ALIGN_TOP, R.id.ad_unit);
            }
            // This branch needs no network request: the ad is already loaded, so inflateAd fills
            // the view now.
            inflateAd(nativeAd, fbCustomNativeView, this);

        }


        // On error the custom view is discarded along with the rest of the container and replaced
        // by an AdMob banner, using the same viewType sizing as createAndLoadNativeAd.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // fall back to an AdMob banner

                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }
                View view = getLayoutInflater().inflate(R.layout.admobview, null);
                nativeAdContainer.addView(view);
                switch (viewType) {
                    case HEIGHT_300:
                    case HEIGHT_400:
                        loadAdmobBanner(320, 200);
                        break;
                    default:
                        loadAdmobBanner(320, 100);
                        break;
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != null) {
                    // Renders only if this callback belongs to the current shared ad. The
                    // unregister releases any view the ad was bound to before inflateAd registers
                    // it again.
                    if (nativeAd != null && nativeAd == ad) {
                        nativeAd.unregisterView();
                        if (adChoicesView == null) {
                            adChoicesView = new AdChoicesView(AdScreen.this, nativeAd, true);
                            fbCustomNativeView.addView(adChoicesView);
                            ((RelativeLayout.LayoutParams) adChoicesView.getLayoutParams()).addRule(RelativeLayout.ALIGN_TOP, R.id.ad_unit);
                        }

                        inflateAd(nativeAd, fbCustomNativeView, AdScreen.this);
                        // The listener returns false, so it never consumes a touch.
                        nativeAd.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    if (v.getId() != R.id.native_ad_call_to_action) {
                                    }

                                }
                                return false;
                            }
                        });
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // A click loads a replacement through refreshFBCustomNativeAd(true), which
                // re-renders the custom view once the new ad arrives.
                refreshFBCustomNativeAd(true);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // The same condition as above. In the new-ad branch the fresh object is not loaded yet, so
        // this is true. In the reuse branch it is false, and no second load happens.
        if (load || nativeAd == null || !nativeAd.isAdLoaded()) {
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        }


    }

    /**
     * Fills the custom layout from the ad's metadata, sizes the media view and registers adView
     * for clicks. Without a MediaView it logs and returns early, leaving the custom view hidden.
     * The sponsored text is looked up in the activity's layout, not in adView.
     */
    public void inflateAd(NativeAd nativeAd, View adView, Context context) {

        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        if (nativeAdMedia == null) {
            Log.e("check", "custom native view not found");
            return;
        }
        if (fbCustomNativeView != null) {
            fbCustomNativeView.setVisibility(View.VISIBLE);

        }
        nativeAdMedia.setAutoplay(true);

        TextView sponsoredTx = (TextView) findViewById(R.id.sponsored_txt);

        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);


        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        sponsoredTx.setTextColor(AdScreen.NATIVE_CTA_TEXT_COLOR);
        nativeAdTitle.setTextColor(AdScreen.NATIVE_TITLE_COLOR);
        nativeAdCallToAction.setTextColor(AdScreen.NATIVE_CTA_TEXT_COLOR);
        nativeAdCallToAction.setBackgroundColor(AdScreen.NATIVE_CTA_BUTTON_COLOR);
        nativeAdBody.setTextColor(AdScreen.NATIVE_DISCRIPTION_COLOR);

        if (nativeAdSocialContext != null) {
            nativeAdSocialContext.setTextColor(AdScreen.NATIVE_DISCRIPTION_COLOR);

            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        }
        // Setting the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());

        nativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        if (nativeAdIcon != null) {
            NativeAd.Image adIcon = nativeAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
        }
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int mAdRawWidth = adCoverImage.getWidth();
        int mAdRawHeight = adCoverImage.getHeight();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int width;

        // getWidth is 0 before the first layout pass, so the screen width is used instead.
        if (adView.getWidth() > 0) {
            width = adView.getWidth();
        } else {
            width = metrics.widthPixels;
        }

        // Keep the cover's aspect ratio, capped at a third of the screen height.
        int height = (int) (((double) width / (double) mAdRawWidth) * (double) mAdRawHeight);

        // Example: a width of 1080 with a 1200x628 cover gives 1080/1200*628 = 565. On a
        // 1920-pixel-tall screen the cap is 640, so 565 stands; a 600x600 cover would give 1080
        // and be cut to 640.
        if (height > metrics.heightPixels / 3) {
            height = metrics.heightPixels / 3;
        }

        // LinearLayout params, so the media view's parent in fb_natvead is expected to be a
        // LinearLayout for this size to apply.
        nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        nativeAdMedia.setNativeAd(nativeAd);

        // Binds interaction tracking to the whole adView. onResume repeats this for
        // fbCustomNativeView when the screen returns.
        nativeAd.registerViewForInteraction(adView);

    }

    /**
     * Loads a replacement ad in the background and keeps showing the current one until it arrives;
     * errors leave things as they are. On success with load true,
     * createAndLoadFBCustomNativeAd(false) takes its reuse branch, because the new ad is already
     * loaded, and renders it without another request.
     */
    protected void refreshFBCustomNativeAd(final boolean load) {
        NativeAd refreshedAd = new NativeAd(this, FB_NATIVEAD_ID);
        refreshedAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {


            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != null) {
                    // The shown ad lets go of the view, and its AdChoices view goes, so the new
                    // ad is registered and given its own AdChoices view when it is rendered.
                    if (nativeAd != null)
                        nativeAd.unregisterView();
                    if (adChoicesView != null) {
                        fbCustomNativeView.removeView(adChoicesView);
                        adChoicesView = null;
                    }
                    nativeAd = (NativeAd) ad;
                }
                if (load) {
                    createAndLoadFBCustomNativeAd(false);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        refreshedAd.loadAd();
    }

    public void loadInHouseFullscreen(String placement) {

    }
    public void loadIconad(int adview){

    }
    /**
     * Shared AdMob interstitial behaviour. On load the ad is shown only when it reports loaded and
     * the app process is in the foreground. isVisible feeds only the log.
     */
    class AdInterstitialListener extends com.google.android.gms.ads.AdListener{
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.d("check", "onAdLoaded show " + isVisible);
            if (!isVisible) {
                Log.d("check", "activity not in foreground");
            }
            Log.d("check", "App in foreground " + isAppOnForeground(AdScreen.this));
            if (interstitial.isLoaded() && isAppOnForeground(AdScreen.this)) {
                interstitial.show();
                // Starts the next load at once. This replaces the static interstitial with a new
                // object that has no listener.
                loadAdmobInterstitial();
            }
            // Cleared whether or not the ad was shown, so a load that arrives in the background
            // ends the loading state without showing anything.
            isLoadingInterstitial = false;
        }


        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            isLoadingInterstitial = false;
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            isLoadingInterstitial = false;
        }
    }

}

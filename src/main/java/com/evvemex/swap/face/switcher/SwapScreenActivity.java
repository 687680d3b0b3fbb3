/*
 * Screen where two faces are swapped and retouched in a SwitchView before the result moves to the
 * edit screen. On open it may show an interstitial, places a banner and builds the SwitchView at
 * the display size, with the face coordinates kept in FirstActivity. Buttons pass commands to the
 * view, and the brush seek bar sets its stroke width. Done hands the final bitmap on through the
 * static imageBitmap and closes this screen.
 */
package com.evvemex.swap.face.switcher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class SwapScreenActivity extends AdScreen {
    /**
     * Static hand-off of the finished image to EditScreenActivity, which is started right after
     * this is set.
     */
    static Bitmap imageBitmap;
    RelativeLayout rel_editorView;
    LinearLayout lin_brushOptions, lin_mainOptions, lin_visibleOptions;
    Animation left_in_anim, left_out_anim;
    SwitchView switchview;
    float scalefactor = 1;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each button id maps to one SwitchView command or a panel change; ids with no case do
            // nothing.
            switch (v.getId()) {
                case R.id.switch_button:
                    switchview.switchImages();
                    break;
                case R.id.undo:
                    switchview.undoPaths();
                    break;
                case R.id.reset:
                    switchview.reset();
                    break;
                case R.id.brush:
                    setHideVisibleLinear(lin_brushOptions);
                    break;
                case R.id.done:
                    // A null result shows a toast instead of opening the editor.
                    imageBitmap = switchview.getFinalImage();

                    if (imageBitmap != null) {
                        startActivity(new Intent(SwapScreenActivity.this,
                                EditScreenActivity.class));

                    } else {
                        Toast.makeText(SwapScreenActivity.this,
                                "An error occured ,Try Again!!!",
                                Toast.LENGTH_LONG).show();
                    }

                    // Runs on both paths, so a failure also closes this screen.
                    finish();
                    break;
                case R.id.remove:
                    switchview.setRemove(true);
                    break;
                case R.id.repair:
                    switchview.setRemove(false);
                    break;

                default:
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swap_layout);

        // An interstitial is tried only if the last Facebook attempt failed or none has been shown
        // yet. Facebook is tried first and AdMob second; after one is shown, a new one of the same
        // kind is loaded.
        if (fbInterstitialFailed || fbInterstitialShown == false) {

            if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                fbInterstitialAd.show();
                loadFBInterstitialAd();
                fbInterstitialFailed = false;
                fbInterstitialShown = true;

            } else if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();

                loadAdmobInterstitial();
                fbInterstitialFailed = false;
                fbInterstitialShown = true;
            }

        }

        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.adContainer);

        // A Facebook banner is tried first; its onError swaps in an AdMob banner in the same
        // container.
        fbAdView = loadFBBannerAd(rl);

        fbAdView.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // on facebook failed.

                loadPublisherAdMobBanner(rl, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", AdSize.SMART_BANNER);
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

        loadIconad(R.id.iconad);
        rel_editorView = (RelativeLayout) findViewById(R.id.rel_editor_view);
        left_in_anim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        left_out_anim = AnimationUtils
                .loadAnimation(this, R.anim.push_left_out);

        int width, height;

        Display display = getWindowManager().getDefaultDisplay();
        // Before HONEYCOMB_MR2 the older getWidth/getHeight calls are used; later versions fill a
        // Point with getSize.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width = display.getWidth();
            height = display.getHeight();
        } else {
            Point point = new Point();
            display.getSize(point);
            width = point.x;
            height = point.y;
        }

        Log.i("tag", "SwitchScreen toopcooor " + FirstActivity.upperCoor
                + " MainActivity.bottomCoor " + FirstActivity.lowerCoor);

        // The view is sized to the full display and takes the upper and lower coordinates kept by
        // FirstActivity.
        switchview = new SwitchView(this, width, height,
                FirstActivity.upperCoor, FirstActivity.lowerCoor);
        rel_editorView.addView(switchview);
        {
            ImageView img_remove, img_repair;
            img_remove = (ImageView) findViewById(R.id.remove);
            img_repair = (ImageView) findViewById(R.id.repair);
            img_remove.setOnClickListener(clickListener);
            img_repair.setOnClickListener(clickListener);

        }
        lin_mainOptions = (LinearLayout) findViewById(R.id.main_options);
        lin_brushOptions = (LinearLayout) findViewById(R.id.brushOptions);
        // Tracks which panel is shown, so setHideVisibleLinear and onBackPressed know what to
        // hide.
        lin_visibleOptions = lin_mainOptions;

        findViewById(R.id.brush)
                .setOnClickListener(clickListener);
        findViewById(R.id.switch_button)
                .setOnClickListener(clickListener);
        findViewById(R.id.reset)
                .setOnClickListener(clickListener);
        findViewById(R.id.undo)
                .setOnClickListener(clickListener);
        findViewById(R.id.done)
                .setOnClickListener(clickListener);

        // Screen density converts between the seek bar's dp-like steps and pixel widths.
        scalefactor = getResources().getDisplayMetrics().density;

        SeekBar brush_seek = (SeekBar) findViewById(R.id.brush_seek);
        // Starts the bar at the current width in dp: with density 2, a seekWidth of 20 px shows
        // progress 10.
        brush_seek.setProgress((int) (switchview.seekWidth / scalefactor));
        brush_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The reverse conversion: progress 10 at density 2 sets a 20 px brush.
                switchview.seekWidth = (int) (progress * scalefactor);
            }
        });

    }

    /**
     * Slides out the panel now shown, slides in the given one and records it as visible.
     */
    void setHideVisibleLinear(LinearLayout toVisibleLinaer) {
        lin_visibleOptions.startAnimation(left_out_anim);
        lin_visibleOptions.setVisibility(View.GONE);
        toVisibleLinaer.setVisibility(View.VISIBLE);
        toVisibleLinaer.startAnimation(left_in_anim);
        lin_visibleOptions = toVisibleLinaer;
    }

    @Override
    public void onBackPressed() {
        // Back first returns from the brush panel to the main options and only leaves the screen
        // from there.
        if (lin_mainOptions.getVisibility() != View.VISIBLE)
            setHideVisibleLinear(lin_mainOptions);
        else
            super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the view's top bitmap unless it has already been recycled.
        if (!switchview.topBitmap.isRecycled())
            switchview.topBitmap.recycle();

    }
}

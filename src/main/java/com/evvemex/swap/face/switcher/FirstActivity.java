/*
 * Runs the start screen where the user picks two face photos, one for a lower slot and one for an
 * upper slot, before moving on to the swap screen. onCreate sends every click to one shared
 * listener, builds default images for both slots through an AsyncTask, and opens the help pager
 * until the user has confirmed it. Tapping a slot records the active side in imageside and shows a
 * chooser for camera, gallery or a social picker. onActivityResult then scales the returned photo
 * and places it in a fresh coordinates editor, and the set button copies the editor's bitmap into
 * the matching slot view. The two editors live in static fields, and the start button does nothing
 * until the default images are in place.
 */
package com.evvemex.swap.face.switcher;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses warnings from the older Display size getters and the single-argument Html.fromHtml
 * used below.
 */
@SuppressWarnings("deprecation")
public class FirstActivity extends AdScreen {


    /**
     * Hosts the coordinates editor being adjusted; its children are replaced each time a new photo
     * arrives.
     */
    RelativeLayout setRelView;
    /**
     * Hidden while the editor is open and shown again when the editor closes.
     */
    RelativeLayout upperRelView;
    /**
     * Slot views for the lower (side 1) and upper (side 2) images; switchViews swaps which object
     * each field holds.
     */
    ImageSelectionView bottomView;
    ImageSelectionView topView;


    /**
     * Hint overlays shown until FIRST_TIME has been stored as false.
     */
    RelativeLayout fronttext;
    RelativeLayout backtext;
    /**
     * Click targets for the two slots; each holds a placeholder frame until AsyncLoadImages
     * replaces it with the slot view.
     */
    LinearLayout linear_bottomImage;
    LinearLayout linear_topImage;

    /**
     * Chooser dialog built once in onCreate and reused for both slots.
     */
    Dialog imageChooseDialog;
    /**
     * Output URI handed to the camera; onActivityResult falls back to it when the camera result
     * carries no URI.
     */
    Uri imageUri;
    /**
     * Most recently decoded photo, recycled in onDestroy.
     */
    Bitmap imageBitmap;
    /**
     * Frame holding the editor; visible only between receiving a photo and pressing set or back.
     */
    FrameLayout coorFrameLayout;
    public static final int MULTIPLE_PERMISSION_REQUEST = 43;

    /**
     * Slot being filled: 1 for the lower image, 2 for the upper. It is set by the slot click cases
     * and read by the set button and onActivityResult.
     */
    int imageside = 1;

    /**
     * Editors for each slot, static so every instance shares them and they are reachable without
     * an instance; replaced on each new photo and exchanged by switchViews.
     */
    static CoordinatesView upperCoor;
    static CoordinatesView lowerCoor;
    int xdel, ydel;
    SharedPreferences mSharedRead;
    SharedPreferences.Editor shared_editor;
    /**
     * Window size in pixels read in onCreate; getPhoto scales the longer side of a photo down to
     * mWidth.
     */
    int mWidth, mHeight;

    /**
     * Stays false until onPostExecute has built both slot views; gates the start button.
     */
    boolean bgTaskComplete = false;
    /**
     * Request codes matched in onActivityResult to tell which picker returned.
     */
    static final int GALLERY_PICK = 1;
    static final int CAMERA_PICK = 2;
    static final int SOCIAL_PICK = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ad container is looked up first so the banner loader inherited from AdScreen has a
        // parent to fill.
        nativeAdContainer = (ViewGroup) findViewById(R.id.adContainer);
        loadIconad(R.id.iconad);
        loadAdmobInterstitial();

        loadFBInterstitialAd();
        loadFBBannerAd(nativeAdContainer);

        // After 8 seconds the splash overlay is removed; if an interstitial has finished loading
        // it is shown and another is requested, and fbInterstitialShown records whether that
        // happened.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.splash).setVisibility(View.GONE);
                if (fbInterstitialAd != null) {
                    if (fbInterstitialAd.isAdLoaded()) {
                        fbInterstitialAd.show();
                        loadFBInterstitialAd();
                        fbInterstitialShown = true;
                    } else {
                        fbInterstitialShown = false;
                    }
                }
            }
        }, 8000);

        coorFrameLayout = (FrameLayout) findViewById(R.id.coordinates_frame);
        // The editor frame starts hidden and only appears once a photo comes back.
        coorFrameLayout.setVisibility(FrameLayout.INVISIBLE);

        mSharedRead = getSharedPreferences("setting", MODE_PRIVATE);
        shared_editor = mSharedRead.edit();

        // The help pager opens on each launch until its confirm button has stored GOT_IT as true.
        if (!mSharedRead.getBoolean("GOT_IT", false)) {

            Intent i = new Intent(FirstActivity.this, Help.class);
            startActivity(i);

        }

        backtext = (RelativeLayout) findViewById(R.id.backtext);
        fronttext = (RelativeLayout) findViewById(R.id.fronttext);
        // FIRST_TIME defaults to true, so the hint overlays stay visible until hideText stores
        // false.
        if (!mSharedRead.getBoolean("FIRST_TIME", true)) {
            backtext.setVisibility(RelativeLayout.GONE);
            fronttext.setVisibility(RelativeLayout.GONE);
        }

        linear_bottomImage = (LinearLayout) findViewById(R.id.bottom_image);
        // Placeholder frames shown until AsyncLoadImages swaps in the real slot views.
        ImageView bottom_frame = new ImageView(this);
        bottom_frame.setBackgroundResource(R.drawable.load_frame_back);
        linear_bottomImage.addView(bottom_frame);

        linear_topImage = (LinearLayout) findViewById(R.id.top_image);
        ImageView top_frame = new ImageView(this);
        top_frame.setBackgroundResource(R.drawable.load_frame_front);
        linear_topImage.addView(top_frame);

        // onPostExecute runs on the UI thread, so the real slot views cannot be added before
        // onCreate returns; bgTaskComplete stays false until then.
        new AsyncLoadImages().execute();

        linear_bottomImage.setOnClickListener(clickListener);
        refreshFBNativeAd(false);
        linear_topImage.setOnClickListener(clickListener);

        // The dialog has no title bar and is sized by setDialogProperties; its three buttons share
        // clickListener.
        imageChooseDialog = new Dialog(this);
        imageChooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageChooseDialog.setContentView(R.layout.image_choose_dialog1);

        setDialogProperties(imageChooseDialog);

        imageChooseDialog.findViewById(R.id.camera).setOnClickListener(clickListener);
        imageChooseDialog.findViewById(R.id.gallery).setOnClickListener(clickListener);
        imageChooseDialog.findViewById(R.id.social).setOnClickListener(clickListener);
        findViewById(R.id.swapbutton).setOnClickListener(clickListener);
        findViewById(R.id.swapbuttonleft).setOnClickListener(clickListener);
        // The Display getters return the current window size in pixels.
        mWidth = getWindowManager().getDefaultDisplay().getWidth();
        mHeight = getWindowManager().getDefaultDisplay().getHeight();

        Button btnset = (Button) findViewById(R.id.set);
        setRelView = (RelativeLayout) findViewById(R.id.set_view);
        upperRelView = (RelativeLayout) findViewById(R.id.top_layout);

        findViewById(R.id.start).setOnClickListener(clickListener);
        findViewById(R.id.previous).setOnClickListener(clickListener);
        findViewById(R.id.help).setOnClickListener(clickListener);

        // Takes the bitmap from the editor of the active side and stores it in that editor and in
        // the matching slot view, then closes the editor. A null bitmap leaves the editor open.
        btnset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imageside == 2) {

                    Bitmap bitmap = upperCoor.getBitmapFromView();
                    if (bitmap != null) {
                        upperCoor.setImage(bitmap);
                        topView.setImage(bitmap);
                        if (coorFrameLayout != null) {
                            coorFrameLayout.setVisibility(FrameLayout.GONE);
                        }

                        if (upperRelView != null) {
                            upperRelView.setVisibility(RelativeLayout.VISIBLE);
                        }
                    }
                } else {
                    Bitmap bitmap = lowerCoor.getBitmapFromView();
                    if (bitmap != null) {
                        lowerCoor.setImage(bitmap);
                        bottomView.setImage(bitmap);
                        if (coorFrameLayout != null) {
                            coorFrameLayout.setVisibility(FrameLayout.GONE);
                        }
                        if (upperRelView != null) {
                            upperRelView.setVisibility(RelativeLayout.VISIBLE);
                        }
                    }

                }
            }
        });

        // On API 23 and above, asks for storage write access, which the photo folder and the
        // camera temp file on external storage use.
        requestMultiplePermissions();
        TextView tv_policy = (TextView) findViewById(R.id.privacy_policy);
        tv_policy.setMovementMethod(LinkMovementMethod.getInstance());

        // The flags overload of Html.fromHtml exists only from API 24, so older devices use the
        // single-argument form; LinkMovementMethod makes the link tappable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_policy.setText(Html.fromHtml("<i><a href='http://www.privacy-policy.example/index.html'> Privacy Policy </a></i>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            tv_policy.setClickable(true);
            tv_policy.setMovementMethod(LinkMovementMethod.getInstance());
            tv_policy.setText(Html.fromHtml("<i><a href='http://www.privacy-policy.example/index.html'> Privacy Policy </a></i>"));
        }
    }

    /**
     * Permissions checked and requested as one group; the array holds a single entry.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };


    /**
     * Collects only the permissions not yet granted and requests them together under
     * MULTIPLE_PERMISSION_REQUEST. Below API 23 they are granted at install time, so nothing is
     * asked.
     */
    private void requestMultiplePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> remainingPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    remainingPermissions.add(permission);
                }
            }
            if (remainingPermissions.size() > 0) {
                requestPermissions(remainingPermissions.toArray(new String[remainingPermissions.size()]), MULTIPLE_PERMISSION_REQUEST);
            }
        }

    }

    /**
     * Returns true only if every listed permission is granted; an empty list would give true.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean arePermissionsEnabled() {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first denied permission. If the system says a rationale should be shown, a
     * dialog offers to ask again or cancel; otherwise the denial is accepted silently. Granted
     * results need no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MULTIPLE_PERMISSION_REQUEST) {
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        if (shouldShowRequestPermissionRationale(permissions[index])) {
                            new android.support.v7.app.AlertDialog.Builder(FirstActivity.this)
                                    .setMessage("Please Grant WRITE_EXTERNAL_STORAGE permission to use all features of the app")
                                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestMultiplePermissions();
                                            }
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }

                    // Returns after the first denial, so at most one rationale dialog appears per
                    // result.
                    return;
                }
            }

        }

    }


    /**
     * The background step does no work; all setup runs in onPostExecute on the UI thread.
     */
    class AsyncLoadImages extends AsyncTask<Void, Void, ViewGroup.LayoutParams> {

        @Override
        protected ViewGroup.LayoutParams doInBackground(Void... params) {
            bgTaskComplete = false;
            return null;
        }

        @Override
        protected void onPostExecute(ViewGroup.LayoutParams params) {
            super.onPostExecute(params);
            bgTaskComplete = false;
            // initializeLayout creates new editors and slot views from the bundled default
            // pictures, replacing whatever the static fields held.
            LinearLayout.LayoutParams Fparams = initializeLayout();
            // Placeholder frames are removed before the slot views are added.
            linear_bottomImage.removeAllViews();
            linear_topImage.removeAllViews();
            linear_bottomImage.addView(bottomView, Fparams);
            linear_topImage.addView(topView, Fparams);
            // Each slot view gets its editor's current bitmap, so the slot and the editor show the
            // same image.
            Bitmap upperBitmap = upperCoor.getBitmap();
            upperCoor.setImage(upperBitmap);
            topView.setImage(upperBitmap);
            Bitmap lowerBitmap = lowerCoor.getBitmap();
            lowerCoor.setImage(lowerBitmap);
            bottomView.setImage(lowerBitmap);
            // From here on the start button may open the swap screen.
            bgTaskComplete = true;
        }

    }

    /**
     * Decodes two default face pictures and wraps each in an editor (built with 0.33f) and in a
     * slot view with its frame drawable. It returns params sized to the lower frame, 25 pixels
     * shorter; for example, a 600 x 800 frame gives 600 x 775.
     */
    LinearLayout.LayoutParams initializeLayout() {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.men1);
        lowerCoor = new CoordinatesView(this, bitmap, 0.33f);
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.women1);
        upperCoor = new CoordinatesView(this, bitmap1, 0.33f);
        bottomView = new ImageSelectionView(FirstActivity.this, bitmap, BitmapFactory.decodeResource(getResources(), R.drawable.bg_image), 0, 0);
        topView = new ImageSelectionView(FirstActivity.this, bitmap1, BitmapFactory.decodeResource(getResources(), R.drawable.front_img), 0, 0);
        return new LinearLayout.LayoutParams(bottomView.frame.getWidth(), bottomView.frame.getHeight() - 25);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * One handler for every clickable view on the screen and in the chooser dialog, dispatched by
     * view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {

                // A slot tap hides the hints, records the side and opens the chooser; the chosen
                // photo is applied later in onActivityResult.
                case R.id.bottom_image:
                    hideText();
                    imageside = 1;
                    showDialog();
                    break;

                // Both swap buttons exchange the two slots.
                case R.id.swapbutton:
                case R.id.swapbuttonleft:
                    switchViews();
                    break;

                // Ignored until the default slot views are built.
                case R.id.start:
                    if (bgTaskComplete) {
                        intent = new Intent(FirstActivity.this, SwapScreenActivity.class);
                        startActivity(intent);
                    }
                    break;

                // The picker receives SOCIAL_PICK, and its result is handled the same way as a
                // gallery result.
                case R.id.social:
                    SocialImages.pickImage(FirstActivity.this, SOCIAL_PICK);
                    closeDialog();
                    break;

                case R.id.help:

                    Intent mIntent = new Intent(FirstActivity.this, Help.class);
                    startActivity(mIntent);

                    break;

                // Opens the saved photo list only if a folder named after the app exists on
                // external storage and has at least one entry; otherwise a toast is shown.
                case R.id.previous:

                    File[] files = null;
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ getResources().getString(R.string.app_name) + "/";
                    File dir = new File(path);
                    if (dir.isDirectory()) {
                        files = dir.listFiles();
                    }

                    if ((files != null) && (files.length > 0)) {
                        Intent mPhotoIntent = new Intent(FirstActivity.this, PhotoActivity.class);
                        startActivity(mPhotoIntent);
                    } else {
                        Toast.makeText(FirstActivity.this, "Photos Not Available", Toast.LENGTH_LONG).show();
                    }

                    break;

                // The dialog is closed as soon as the picker starts.
                case R.id.camera:
                    pickImageFromCamera();
                    closeDialog();
                    break;

                case R.id.gallery:

                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, GALLERY_PICK);
                    closeDialog();
                    break;

                case R.id.top_image:
                    hideText();
                    imageside = 2;
                    showDialog();
                    break;
            }

        }
    };





    void showDialog() {
        imageChooseDialog.show();
    }

    void closeDialog() {
        imageChooseDialog.dismiss();
    }

    /**
     * commit writes the flag synchronously, so the hints stay hidden on later launches.
     */
    void hideText() {
        shared_editor.putBoolean("FIRST_TIME", false).commit();
        backtext.setVisibility(RelativeLayout.GONE);
        fronttext.setVisibility(RelativeLayout.GONE);
    }

    /**
     * Swaps the editors and the slot view objects between sides, then re-adds the slot views to
     * the opposite containers so the images trade places. Any exception is printed and not
     * rethrown.
     */
    void switchViews() {
        try {
            LinearLayout.LayoutParams Fparams;
            CoordinatesView tempView = lowerCoor;
            lowerCoor = upperCoor;
            upperCoor = tempView;
            ImageSelectionView tempSelection = bottomView;
            bottomView = topView;
            topView = tempSelection;

            // Uses the full frame height, unlike the 25-pixel reduction in initializeLayout.
            Fparams = new LinearLayout.LayoutParams(bottomView.frame.getWidth(), bottomView.frame.getHeight());
            linear_bottomImage.removeAllViews();
            linear_topImage.removeAllViews();
            linear_bottomImage.addView(bottomView, Fparams);
            linear_topImage.addView(topView, Fparams);
            bottomView.invalidate();
            topView.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a temp file only to derive a content URI through the FileProvider, then asks the
     * camera to write its picture to that URI. If the file cannot be created, no camera is
     * started.
     */
    void pickImageFromCamera() {

        Intent mCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photo;
        try {

            photo = createTemporaryFile("picture", ".jpg");

        } catch (Exception e) {

            e.printStackTrace();
            Log.e("test", "Can't create file to take picture!");
            return;
        }

        imageUri = FileProvider.getUriForFile(FirstActivity.this, "com.evvemex.swap.face.switcher.provider", photo);

        // Only the URI is kept; the file itself is removed before the camera runs.
        photo.delete();

        mCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        startActivityForResult(mCameraIntent, CAMERA_PICK);

    }

    /**
     * Sizes the dialog to four fifths of the screen width across and 3.5 fifths of it in height,
     * on a transparent background. For example, 1080 px wide gives 864 x 756.
     */
    public void setDialogProperties(Dialog dialog) {

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().setLayout(screenWidth * 4 / 5, (int) (screenWidth * 3.5 / 5));
    }

    /**
     * Makes a uniquely named file in a hidden .temp folder on external storage, creating the
     * folder if needed; the name starts with part and ends with ext.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {

        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");

        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Decodes the returned picture into imageBitmap, then opens the editor for the active side.
     * The old editor's bitmaps are destroyed, a new editor is built from the photo and put alone
     * into setRelView, and the main layout is hidden until set or back is pressed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri selectedImageUri;
        switch (requestCode) {
            case GALLERY_PICK:
                if (resultCode == RESULT_OK) {
                    if (null != data) {
                        Log.d("test", "image from gallery");
                        // A null URI returns early without opening the editor.
                        selectedImageUri = data.getData();
                        if (selectedImageUri != null) {
                            imageBitmap = getPhoto(selectedImageUri);
                        } else
                            return;
                    }
                }
                break;

            case CAMERA_PICK:
                if (resultCode == RESULT_OK) {
                    Log.d("test", "imagechooser camera image url is null " + data);
                    // keep the output uri passed to the camera when the result carries none
                    if (data != null && data.getData() != null) {
                        imageUri = data.getData();
                    }
                    if (imageUri != null) {
                        imageBitmap = getPhoto(imageUri);
                    } else
                        return;
                }
                break;

            case SOCIAL_PICK:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Log.d("test", "image from gallery");
                        selectedImageUri = data.getData();
                        if (selectedImageUri != null) {
                            imageBitmap = getPhoto(selectedImageUri);
                        } else
                            return;
                    }
                }
                break;
        }

        // getPhoto returns null when the URI cannot be opened, and a null bitmap skips this block.
        if (resultCode == RESULT_OK && imageBitmap != null) {
            coorFrameLayout.setVisibility(FrameLayout.VISIBLE);
            upperRelView.setVisibility(RelativeLayout.GONE);

            if (imageside == 1) {
                lowerCoor.destroyBitmaps();
                lowerCoor = new CoordinatesView(FirstActivity.this, imageBitmap, 0.33f);
                if (setRelView.getChildCount() > 0) {
                    setRelView.removeAllViews();
                }
                setRelView.addView(lowerCoor);
            } else {
                upperCoor.destroyBitmaps();
                upperCoor = new CoordinatesView(FirstActivity.this, imageBitmap, 0.33f);
                if (setRelView.getChildCount() > 0) {
                    setRelView.removeAllViews();
                }
                setRelView.addView(upperCoor);
            }
        }
    }


    /**
     * Reads only the image bounds first, then picks a scale that brings the longer side down to
     * mWidth; smaller images keep scale 1. Decoding is left to LoadImage at the scaled size, and
     * null comes back if the URI cannot be opened. For example, 3000 x 4000 on a 1080-pixel-wide
     * screen gives scale 0.27.
     */
    Bitmap getPhoto(Uri selectedImageUri) {
        float scale = 1.0f;
        int imageHeight, imageWidth;
        InputStream is1 = null;

        try {
            is1 = getContentResolver().openInputStream(selectedImageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, but it
        // consumes the stream.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is1, null, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;

        try {
            if (is1 != null)
                is1.close();
            is1 = getContentResolver().openInputStream(selectedImageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Portrait images are limited by height, and landscape or square ones by width, both
        // against mWidth.
        if (imageWidth < imageHeight) {
            if (imageHeight > mWidth) {
                scale = (mWidth / (imageHeight * 1.0f));
                Log.d("test", " if width " + mWidth + " imageHeight " + imageHeight + " scale " + scale);
            }
        } else {
            if (imageWidth > mWidth) {
                scale = (mWidth / (imageWidth * 1.0f));
                Log.d("test", " else width " + mWidth + " imageWidth " + imageWidth + " scale " + scale);
            }

        }
        try {
            if (is1 != null)
                is1.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The casts truncate: with scale 0.27, 3000 x 4000 requests 810 x 1080.
        return LoadImage.decodeSampledBitmapFromResource(this, selectedImageUri, (int) (imageWidth * scale), (int) (imageHeight * scale));
    }


    /**
     * Frees the decoded photo and every editor and slot bitmap before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (imageBitmap != null) imageBitmap.recycle();
        imageBitmap = null;
        if (upperCoor != null) upperCoor.destroyBitmaps();
        if (lowerCoor != null) lowerCoor.destroyBitmaps();
        if (bottomView != null) bottomView.destroyBitmap();
        if (topView != null) topView.destroyBitmap();
        super.onDestroy();
    }

    /**
     * Back first closes an open editor and restores the main layout; only when no editor is
     * showing does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (coorFrameLayout.getVisibility() == FrameLayout.VISIBLE) {
            coorFrameLayout.setVisibility(FrameLayout.GONE);
            upperRelView.setVisibility(RelativeLayout.VISIBLE);
        } else

            super.onBackPressed();
    }
}

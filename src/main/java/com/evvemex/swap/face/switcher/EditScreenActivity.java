/*
 * Wraps the picture left in SwapScreenActivity.imageBitmap in an Image view and sends every tool
 * tap, and the save button, through one click listener. Overlay, sticker, text, brush and effect
 * taps change the Image's layers, while turning and cropping replace its photo, which drops those
 * layers. The SeekBar writes its value into whichever effect tool was tapped last. Crop needs two
 * taps: the first shows a CropView over the hidden Image, and the second applies the crop. Save
 * writes the static Image.image, the finished picture, and passes its path to ShareScreen.
 */
package com.evvemex.swap.face.switcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The edit screen: the picture left in SwapScreenActivity.imageBitmap, its tools and save.
 */
public class EditScreenActivity extends FragmentActivity {

    /**
     * The only Image on this screen; its static image is what turning, cropping and saving read.
     */
    Image edit_view;
    FrameLayout container;
    CropView cropView;
    SeekBar effect_seek;
    // the id of the effect tool the SeekBar changes
    int effect;
    /**
     * Shared by the tool pages' icons and the save button, so every tap is handled in one place.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The SeekBar shows only for contrast, brightness and sharpness.
            effect_seek.setVisibility(View.GONE);
            switch (v.getId()) {
                case R.id.light:
                    // A second tap on the same tool removes the overlay again.
                    edit_view.toggleOverlay(R.drawable.light);
                    break;
                case R.id.frame:
                    edit_view.toggleOverlay(R.drawable.frame);
                    break;
                case R.id.sticker:
                    // Image scales the art to a third of the photo's width and places it at the
                    // centre.
                    edit_view.addSticker(BitmapFactory.decodeResource(getResources(), R.drawable.sticker));
                    break;
                case R.id.crop:
                    crop();
                    break;
                case R.id.orientation:
                    // Turns the finished picture clockwise; it becomes the new photo.
                    edit_view.select(null);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    // For example, an 800x600 picture becomes a 600x800 photo. Strokes, stickers,
                    // overlays and effects are now part of the pixels and can no longer be edited.
                    edit_view.setPhoto(Bitmap.createBitmap(Image.image, 0, 0, edit_view.width,
                            edit_view.height, matrix, true));
                    break;
                case R.id.text:
                    askText();
                    break;
                case R.id.draw:
                    // Brush types as Image reads them: 5 draw, 4 whiten, 1 splash. Splash also
                    // greys the photo.
                    edit_view.setBrush(5);
                    break;
                case R.id.whiten:
                    edit_view.setBrush(4);
                    break;
                case R.id.splash:
                    edit_view.setBrush(1);
                    break;
                case R.id.contrast:
                case R.id.brightness:
                case R.id.sharpness:
                    effect = v.getId();
                    // An effect that has not been touched starts at MIDDLE (50), where it leaves
                    // the photo as it is. If setProgress fires the listener, it only stores the
                    // same value again.
                    effect_seek.setProgress(edit_view.effects.get(effect, Image.MIDDLE));
                    effect_seek.setVisibility(View.VISIBLE);
                    break;
                case R.id.save:
                    save();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_screen);

        container = (FrameLayout) findViewById(R.id.edit_container);
        edit_view = new Image(this, SwapScreenActivity.imageBitmap);
        container.addView(edit_view);

        effect_seek = (SeekBar) findViewById(R.id.effect_seek);
        effect_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each move reruns applyEffects over the whole photo. For example, 70 gives
                // contrast 1.2 or brightness +40.
                edit_view.setEffect(effect, progress);
            }
        });

        // Three pages of four tool icons; all three are kept, so every icon exists from the start.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 2 become page numbers 1 to 3.
                FragmentClass page = new FragmentClass();
                page.setFragment_number(position + 1);
                page.setClickListener(clickListener);
                return page;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // The save button lies outside the pager, so it is wired here.
        findViewById(R.id.save).setOnClickListener(clickListener);
    }

    /**
     * The first tap shows the finished picture, at its size on screen, in a CropView in place of
     * the Image; the second makes the cropped part the new photo.
     */
    void crop() {
        if (cropView == null) {
            edit_view.select(null);
            // For example, a 1000x800 photo in a 500x600 view has scale 0.5, so CropView gets a
            // 500x400 bitmap.
            float scale = edit_view.getScaleFactor();
            // The floor of 1 keeps createScaledBitmap from getting a zero size when the view has
            // no width yet.
            Bitmap shown = Bitmap.createScaledBitmap(Image.image, Math.max(1, (int) (edit_view.width * scale)),
                    Math.max(1, (int) (edit_view.height * scale)), true);
            cropView = new CropView(this, container.getWidth(), container.getHeight(), shown);
            container.addView(cropView);
            edit_view.setVisibility(View.INVISIBLE);
        } else {
            // The crop becomes the new photo, and setPhoto clears every layer.
            edit_view.setPhoto(cropView.cropTheImage());
            container.removeView(cropView);
            // Cleared so the next tap opens a new crop.
            cropView = null;
            edit_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A line of text, drawn into a bitmap, becomes a sticker; an empty line adds nothing.
     */
    void askText() {
        final EditText editText = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("Text")
                .setView(editText)
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String line = editText.getText().toString();
                        // A line of only spaces adds nothing either.
                        if (line.trim().length() > 0) {
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.YELLOW);
                            paint.setTextSize(100);
                            Rect bounds = new Rect();
                            paint.getTextBounds(line, 0, line.length(), bounds);
                            // getTextBounds measures the glyphs relative to the baseline. For
                            // example, a top of -72 puts the baseline at y 72, so drawing at
                            // (-left, -top) moves the glyph box to the bitmap's origin.
                            Bitmap text = Bitmap.createBitmap(Math.max(1, bounds.width()),
                                    Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
                            new Canvas(text).drawText(line, -bounds.left, -bounds.top, paint);
                            edit_view.addSticker(text);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Writes the finished picture as a PNG into the app's folder and opens ShareScreen with it.
     */
    void save() {
        // The touched sticker is drawn into the picture first.
        edit_view.select(null);
        // A folder named after the app in external storage. mkdirs does nothing if it already
        // exists.
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        folder.mkdirs();
        // The millisecond time gives each save its own name.
        File file = new File(folder, "photo_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            Image.image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // After a failed write, the share screen is not opened.
            Toast.makeText(this, "An error occured ,Try Again!!!", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, ShareScreen.class);
        // ShareScreen gets the folder, the file name and the file's URI as separate extras.
        intent.putExtra("LOCAL_PATH", folder.getAbsolutePath());
        intent.putExtra("FILE_NAME", file.getName());
        intent.putExtra("URI", Uri.fromFile(file).toString());
        startActivity(intent);
    }
}

/*
 * Exercises EditScreenActivity's tools on a known photo and checks their effect pixel by pixel
 * through the static Image.image bitmap. start() puts the photo into the static
 * SwapScreenActivity.imageBitmap, from which the editor is built, and keeps a frozen copy in
 * before so a test can prove that undoing a tool leaves no trace. Helpers tap buttons, read pixels
 * and send touches given in image coordinates. Each tap idles the main looper so that posted work
 * is done before the asserts.
 */
package com.evvemex.swap.face.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class EditScreenActivityTest {

    /**
     * A and B are the photo's two colours; GREEN is the colour the tests expect at a sticker's
     * centre.
     */
    static final int A = Color.rgb(60, 120, 180), B = Color.rgb(230, 200, 40), GREEN = 0xFF00C853;
    EditScreenActivity activity;
    Image view;
    Bitmap before;

    /**
     * A 200x100 photo of colour A with a 40x20 block of B at its top-left corner and a transparent
     * 20x10 block at its bottom-right corner, as the swap screen's pictures have.
     */
    @Before
    public void start() {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(A);
        for (int y = 0; y < 20; y++) for (int x = 0; x < 40; x++) photo.setPixel(x, y, B);
        for (int y = 90; y < 100; y++) for (int x = 180; x < 200; x++) photo.setPixel(x, y, Color.TRANSPARENT);
        // Set before the activity is built, since the editor takes its picture from this static
        // field when it is created.
        SwapScreenActivity.imageBitmap = photo;
        activity = Robolectric.buildActivity(EditScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        view = activity.edit_view;
        // Image.image keeps changing as tools run, so a copy taken now lets sameAs show whether
        // anything differs.
        before = Image.image.copy(Bitmap.Config.ARGB_8888, false);
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    int at(int x, int y) {
        return Image.image.getPixel(x, y);
    }

    /** A touch at a point of the photo, in image units. */
    void touch(int action, float x, float y) {
        // Image units become screen points through the view's scale factor and its left and top
        // offsets; with scale 2 and left 10, x = 100 lands at 210.
        float s = view.getScaleFactor();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getleft() + x * s, view.getTop() + y * s, 0));
    }

    void stroke(float y) {
        touch(MotionEvent.ACTION_DOWN, 20, y);
        // Sixteen moves, from x = 30 to 180 in steps of 10, so the brush path crosses the middle
        // of the photo along one row.
        for (int x = 30; x <= 180; x += 10) touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, 180, y);
    }

    @Test
    public void lightAndFrameLayTheirOverlaysUntilTappedAgain() {
        tap(R.id.light);
        // Light brightens the middle but leaves the B block as it was; frame then covers that
        // corner, and a second tap on each must restore the photo exactly.
        assertTrue(Color.red(at(100, 50)) > Color.red(A));
        assertEquals(B, at(2, 2));
        tap(R.id.frame);
        assertFalse(B == at(2, 2));
        tap(R.id.light);
        tap(R.id.frame);
        assertTrue(before.sameAs(Image.image));
    }

    @Test
    public void stickerIsAddedDraggedTurnedZoomedAndDeleted() {
        tap(R.id.sticker);
        assertEquals(GREEN, at(100, 50));
        Sticker sticker = view.stickers.get(0);
        // Half the width is the offset from the sticker's centre to its corner buttons.
        float half = sticker.getStickerWidth() / 2;

        touch(MotionEvent.ACTION_DOWN, 100, 50);
        touch(MotionEvent.ACTION_MOVE, 125, 50);
        touch(MotionEvent.ACTION_UP, 125, 50);
        assertSame(sticker, view.selected);
        // Dragging from the centre moves the sticker by the same 25 units and selects it.
        assertEquals(125, sticker.getcX(), 0.01);

        // the rotate button sits on the bottom-right corner: a quarter turn back and 1.5 times out
        touch(MotionEvent.ACTION_DOWN, 125 + half, 50 + half);
        touch(MotionEvent.ACTION_MOVE, 125 + 1.5f * half, 50 - 1.5f * half);
        touch(MotionEvent.ACTION_UP, 125 + 1.5f * half, 50 - 1.5f * half);
        // The corner vector goes from (half, half) to (1.5 half, -1.5 half): a quarter turn back
        // and 1.5 times longer, so the angle normalised into 0..360 reads 270 and the scale 1.5.
        assertEquals(270, (sticker.getAngle() + 360) % 360, 0.5);
        assertEquals(1.5, sticker.getScaleFactor(), 0.01);

        // A touch at the transparent corner, far from the sticker, deselects it, while the sticker
        // stays drawn and now reaches past 1.3 half to the right of its centre.
        touch(MotionEvent.ACTION_DOWN, 5, 95);
        assertNull(view.selected);
        assertEquals(GREEN, at((int) (125 + 1.3f * half), 50));

        // the delete button is on the turned top-left corner
        touch(MotionEvent.ACTION_DOWN, 125, 50);
        // After the quarter turn the top-left corner sits at (-1.5 half, +1.5 half) from the
        // centre; deleting the only sticker must give back the untouched photo.
        touch(MotionEvent.ACTION_DOWN, 125 - 1.5f * half, 50 + 1.5f * half);
        assertTrue(view.stickers.isEmpty());
        assertTrue(before.sameAs(Image.image));
    }

    @Test
    public void cropShowsACropViewAndASecondTapMakesItsBoxThePhoto() {
        tap(R.id.crop);
        CropView crop = activity.cropView;
        assertEquals(View.INVISIBLE, view.getVisibility());
        crop.draw(new Canvas(Bitmap.createBitmap(crop.width, crop.height, Bitmap.Config.ARGB_8888)));

        tap(R.id.crop);
        // The second tap removes the crop view, leaving one child, and makes the cropped bitmap
        // the picture; its width matches croppedBitmap, the 2:1 ratio of the 200x100 photo is
        // kept, and (0, 0) is colour A, so the box's origin lies outside the 40x20 B block.
        assertEquals(1, activity.container.getChildCount());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(crop.croppedBitmap.getWidth(), Image.image.getWidth());
        assertEquals(2f, Image.image.getWidth() / (float) Image.image.getHeight(), 0.05f);
        assertEquals(A, at(0, 0));
    }

    @Test
    public void orientationTurnsThePictureClockwise() {
        // A clockwise quarter turn maps (x, y) of the 200x100 photo to (99 - y, x), so the B block
        // moves to the top-right and (97, 2) is B, while (2, 2) comes from (2, 97), which is A.
        tap(R.id.orientation);
        assertEquals(100, Image.image.getWidth());
        assertEquals(200, Image.image.getHeight());
        assertEquals(B, at(97, 2));
        assertEquals(A, at(2, 2));
    }

    void answerText(String line) {
        tap(R.id.text);
        // The dialog's custom frame holds the EditText as its first child, and the positive button
        // submits what was typed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(line);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textAddsALineAsAStickerAndAnEmptyLineNothing() {
        // An empty line adds no sticker and leaves the photo unchanged, while "Hi" adds one
        // sticker and changes the picture.
        answerText("");
        assertTrue(view.stickers.isEmpty());
        assertTrue(before.sameAs(Image.image));
        answerText("Hi");
        assertEquals(1, view.stickers.size());
        assertFalse(before.sameAs(Image.image));
    }

    @Test
    public void brushesSplashDrawAndWhitenTheirStrokes() {
        // Splash turns the photo grey, with red equal to blue and full alpha, but keeps
        // transparent pixels transparent; a stroke along y = 50 brings back A there, whose blue
        // 180 exceeds its red 60 by 120, while row 90 stays grey.
        tap(R.id.splash);
        int grey = at(100, 50);
        assertTrue(Color.red(grey) == Color.blue(grey) && Color.alpha(grey) == 255);
        assertEquals(Color.TRANSPARENT, at(195, 95));
        stroke(50);
        assertTrue(Color.blue(at(100, 50)) - Color.red(at(100, 50)) > 40);
        assertEquals(grey, at(100, 90));

        // Draw paints its stroke in a colour with more red than blue.
        tap(R.id.draw);
        stroke(80);
        assertTrue(Color.red(at(100, 80)) > Color.blue(at(100, 80)));

        // Whiten raises red and green along its stroke compared with the colour there beforehand.
        tap(R.id.whiten);
        int colour = at(100, 50);
        stroke(50);
        assertTrue(Color.red(at(100, 50)) > Color.red(colour) && Color.green(at(100, 50)) > Color.green(colour));
    }

    @Test
    public void contrastBrightnessAndSharpnessMoveOneSeekBarWhoseMiddleLeavesThePhoto() {
        // One seek bar serves all three tools; it is hidden until one is chosen, and contrast
        // starts at the middle, 50, which leaves the photo unchanged.
        SeekBar seek = activity.effect_seek;
        assertEquals(View.GONE, seek.getVisibility());
        tap(R.id.contrast);
        assertEquals(View.VISIBLE, seek.getVisibility());
        assertEquals(50, seek.getProgress());
        // At 100, contrast pushes A's channels apart, so red 60 falls and blue 180 rises; going
        // back to 50 must restore the photo exactly.
        seek.setProgress(100);
        assertTrue(Color.red(at(100, 50)) < Color.red(A) && Color.blue(at(100, 50)) > Color.blue(A));
        seek.setProgress(50);
        assertTrue(before.sameAs(Image.image));

        tap(R.id.brightness);
        seek.setProgress(100);
        assertTrue(Color.red(at(100, 50)) > Color.red(A) && Color.blue(at(100, 50)) > Color.blue(A));
        // Each tool keeps its own position: contrast is still at 50 and brightness at the 100 it
        // was left at.
        tap(R.id.contrast);
        assertEquals(50, seek.getProgress());
        tap(R.id.brightness);
        assertEquals(100, seek.getProgress());

        Bitmap bright = Image.image.copy(Bitmap.Config.ARGB_8888, false);
        // Sharpness works on the brightened picture, so it is compared with a copy taken after
        // brightness.
        tap(R.id.sharpness);
        seek.setProgress(100);
        assertFalse(bright.sameAs(Image.image));
        // Light has no seek bar, so choosing it hides the bar.
        tap(R.id.light);
        assertEquals(View.GONE, seek.getVisibility());
    }

    @Test
    public void saveWritesThePictureWithTheTouchedStickerAndOpensShareScreen() throws Exception {
        // The sticker is touched, and so selected, before saving; the saved file must still hold
        // its colour.
        tap(R.id.sticker);
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        tap(R.id.save);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareScreen.class.getName(), share.getComponent().getClassName());
        // The share screen receives folder, file name and file uri as extras, and the folder is
        // the app-named directory in external storage.
        File file = new File(share.getStringExtra("LOCAL_PATH"), share.getStringExtra("FILE_NAME"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)),
                file.getParentFile());
        assertEquals(Uri.fromFile(file).toString(), share.getStringExtra("URI"));
        FileInputStream in = new FileInputStream(file);
        Bitmap saved = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(200, saved.getWidth());
        // The saved file keeps the full 200 width, the B block and the sticker's colour at the
        // centre.
        assertEquals(B, saved.getPixel(2, 2));
        assertEquals(GREEN, saved.getPixel(100, 50));
    }

    @Test
    public void saveThatCannotWriteTellsSoAndStaysOnTheScreen() throws Exception {
        // A plain file where the app folder should be makes the save fail, so no screen starts and
        // a toast reports the error.
        new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).createNewFile();
        tap(R.id.save);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("An error occured ,Try Again!!!", ShadowToast.getTextOfLatestToast());
    }
}

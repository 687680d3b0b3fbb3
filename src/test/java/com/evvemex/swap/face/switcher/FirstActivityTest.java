/*
 * Tests FirstActivity, the launch screen with two face slots, under Robolectric. launch() builds
 * it with the slots' AsyncTask run inline so the default faces are ready after one looper idle;
 * launch() and middle() are also used by the other test classes. A photo picked from gallery,
 * camera or social comes back through receiveResult into a CoordinatesView editor held in the
 * static upperCoor or lowerCoor field, and the set button copies it into the slot's
 * ImageSelectionView. Further tests cover the two swap buttons, the start and previous buttons and
 * the storage permission flow.
 */
package com.evvemex.swap.face.switcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    static FirstActivity launch() {
        // The slots' AsyncTask runs its background step in place, so its result is posted in time.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Resetting right after the build keeps the inline executor from applying to tasks started
        // later, such as in a second launch.
        ShadowPausedAsyncTask.reset();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The colour at the middle of a bitmap. */
    static int middle(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The classes of the screens that the activity started, the requests without one left out. */
    static List<String> startedScreens(Activity activity) {
        List<String> screens = new ArrayList<>();
        // Drains the queue of started intents, so a second call sees only newer starts; intents
        // without a component, such as implicit requests, are skipped.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                screens.add(intent.getComponent().getClassName());
            }
        }
        return screens;
    }

    @Test
    public void launchShowsBothDefaultFacesHidesTheSplashAndOpensHelpUntilGotIt() {
        FirstActivity activity = launch();

        assertTrue(activity.bgTaskComplete);
        assertSame(activity.bottomView, activity.linear_bottomImage.getChildAt(0));
        assertSame(activity.topView, activity.linear_topImage.getChildAt(0));
        Bitmap men = BitmapFactory.decodeResource(activity.getResources(), R.drawable.men1);
        Bitmap women = BitmapFactory.decodeResource(activity.getResources(), R.drawable.women1);
        assertEquals(middle(men), middle(activity.bottomView.image));
        assertEquals(middle(women), middle(activity.topView.image));
        assertEquals(activity.bottomView.frame.getWidth(), activity.bottomView.getWidth());

        View splash = activity.findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash stays visible until eight seconds of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, splash.getVisibility());

        // Help opens on first launch; once the GOT_IT preference is stored, a fresh launch opens
        // no screen at all.
        assertEquals(Arrays.asList(Help.class.getName()), startedScreens(activity));
        activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("GOT_IT", true).commit();
        assertEquals(new ArrayList<String>(), startedScreens(launch()));
    }

    /** A PNG of one colour, w x h, as a picker or camera would hand it over. */
    static byte[] png(int color, int w, int h) {
        Bitmap bitmap = SwapScreenActivityTest.solid(color, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static MotionEvent touch(int action, float... xy) {
        // The floats are x, y pairs, one per pointer: (ACTION_MOVE, 300, 200, 20, 200) gives
        // pointers with ids 0 and 1 at (300, 200) and (20, 200).
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // After the pointers come meta state 0, button state 0, precision 1 by 1, then device id,
        // edge flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Taps a slot and picks from the chooser; returns the request the app started. */
    static ShadowActivity.IntentForResult pick(FirstActivity activity, View slot, int source) {
        slot.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The chooser must close once a source is picked; the returned request is the one recorded
        // by startActivityForResult.
        assertTrue(chooser.isShowing());
        chooser.findViewById(source).performClick();
        assertFalse(chooser.isShowing());
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void aPickedPhotoIsFittedMovedInTheEditorAndSetIntoTheSlot() {
        FirstActivity activity = launch();
        CoordinatesView old = FirstActivity.upperCoor;
        ShadowActivity.IntentForResult request = pick(activity, activity.linear_topImage, R.id.gallery);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());

        // A uri whose stream is not an image fails to decode, so the editor in upperCoor stays the
        // same object and stays hidden.
        Uri text = Uri.parse("content://media/external/file/1");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(text, () -> new ByteArrayInputStream("no image".getBytes()));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(text));
        assertSame(old, FirstActivity.upperCoor);
        assertEquals(View.INVISIBLE, activity.coorFrameLayout.getVisibility());

        Uri photo = Uri.parse("content://media/external/images/2");
        byte[] blue = png(Color.BLUE, 640, 480);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(blue));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(Looper.getMainLooper()).idle();
        CoordinatesView editor = FirstActivity.upperCoor;
        assertEquals(View.VISIBLE, activity.coorFrameLayout.getVisibility());
        assertSame(editor, activity.setRelView.getChildAt(0));
        // A 640x480 photo is fitted to the screen width mWidth keeping 4:3, so mWidth 480 would
        // give 480x360.
        assertEquals(activity.mWidth, editor.getImage().getWidth());
        assertEquals(activity.mWidth * 3 / 4, editor.getImage().getHeight());

        float x = editor.getCenterX(), y = editor.getCenterY();
        // One finger dragging by (30, 20) moves the centre by exactly that.
        editor.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        editor.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y + 20));
        assertEquals(x + 30, editor.getCenterX(), 0.01f);
        assertEquals(y + 20, editor.getCenterY(), 0.01f);
        float scale = editor.getScaleFactor();
        // The second pointer goes down at index 1 with the pair 100 apart; the moves spread them
        // to 280 and then about 300 apart while the line between them tilts, so the scale grows
        // and the angle turns positive.
        editor.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 200, 100, 200));
        editor.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 200, 20, 200));
        editor.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 310, 210, 10, 190));
        assertTrue(editor.getScaleFactor() > scale);
        assertTrue(editor.getAngle() > 0);

        // Set hides the editor, shows the slots again and puts the blue picture into the top slot
        // and the editor's image.
        activity.findViewById(R.id.set).performClick();
        assertEquals(View.GONE, activity.coorFrameLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.upperRelView.getVisibility());
        assertEquals(Color.BLUE, middle(activity.topView.image));
        assertEquals(Color.BLUE, middle(FirstActivity.upperCoor.getImage()));
    }

    @Test
    public void cameraAndSocialPicksReachTheEditorAndBackClosesIt() throws Exception {
        // FileProvider's cached roots from an earlier test point at an old storage folder, so they
        // are dropped before the camera uri is built.
        FileProviderRoots.forget();
        FirstActivity activity = launch();
        ShadowActivity.IntentForResult request = pick(activity, activity.linear_bottomImage, R.id.camera);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.evvemex.swap.face.switcher.provider", output.getAuthority());
        // The camera request carries a FileProvider uri into the .temp folder of external storage;
        // the test writes the shot there as a camera would and answers with no data.
        File shot = new File(Environment.getExternalStorageDirectory(), ".temp/" + output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(png(Color.RED, 200, 500));
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertSame(FirstActivity.lowerCoor, activity.setRelView.getChildAt(0));
        // A 200x500 portrait shot is fitted so that its height becomes mWidth.
        assertEquals(activity.mWidth, FirstActivity.lowerCoor.getImage().getHeight());
        assertEquals(Color.RED, middle(FirstActivity.lowerCoor.getImage()));

        // Back closes the editor and shows the slots; drawing the whole window afterwards must not
        // throw.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.coorFrameLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.upperRelView.getVisibility());
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        request = pick(activity, activity.linear_bottomImage, R.id.social);
        // The social choice wraps a GET_CONTENT request for any image inside a chooser intent's
        // EXTRA_INTENT.
        Intent wanted = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, wanted.getAction());
        assertEquals("image/*", wanted.getType());
        Uri shared = Uri.parse("content://social/images/3");
        byte[] green = png(Color.GREEN, 100, 80);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(shared, () -> new ByteArrayInputStream(green));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(shared));
        assertEquals(View.VISIBLE, activity.coorFrameLayout.getVisibility());
        // The 100x80 picture keeps its width of 100 rather than growing to mWidth.
        assertEquals(100, FirstActivity.lowerCoor.getImage().getWidth());
        assertEquals(Color.GREEN, middle(FirstActivity.lowerCoor.getImage()));
    }

    @Test
    public void bothSwapButtonsSwitchTheSlotsWithTheirCoordinates() {
        FirstActivity activity = launch();
        ImageSelectionView bottom = activity.bottomView, top = activity.topView;
        CoordinatesView lower = FirstActivity.lowerCoor, upper = FirstActivity.upperCoor;
        // Each swap button exchanges both the slot views and the static upperCoor and lowerCoor
        // editors, so the other button's press swaps them back.
        activity.findViewById(R.id.swapbutton).performClick();
        assertSame(top, activity.linear_bottomImage.getChildAt(0));
        assertSame(bottom, activity.linear_topImage.getChildAt(0));
        assertSame(upper, FirstActivity.lowerCoor);
        assertSame(lower, FirstActivity.upperCoor);
        activity.findViewById(R.id.swapbuttonleft).performClick();
        assertSame(bottom, activity.linear_bottomImage.getChildAt(0));
        assertSame(top, activity.linear_topImage.getChildAt(0));
        assertSame(lower, FirstActivity.lowerCoor);
        assertSame(upper, FirstActivity.upperCoor);
    }

    @Test
    public void startOpensTheSwapScreenOnlyOnceTheSlotsAreBuilt() {
        List<Runnable> held = new ArrayList<>();
        // Holding the slots' background step in a list keeps it from running, so start opens
        // nothing beyond the Help from launch until the held step runs and the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ShadowPausedAsyncTask.reset();
        activity.findViewById(R.id.start).performClick();
        assertEquals(Arrays.asList(Help.class.getName()), startedScreens(activity));
        held.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.start).performClick();
        assertEquals(Arrays.asList(SwapScreenActivity.class.getName()), startedScreens(activity));
    }

    @Test
    public void previousOpensThePhotosOnlyWhenTheFolderHoldsSome() throws Exception {
        FirstActivity activity = launch();
        // Drains the starts from launch, Help among them, so only the previous button's screens
        // are counted.
        startedScreens(activity);
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        // An empty folder counts as no photos, while one file, even an empty one, is enough to
        // open PhotoActivity.
        assertTrue(folder.mkdirs());
        activity.findViewById(R.id.previous).performClick();
        assertEquals("Photos Not Available", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "1.png").createNewFile());
        activity.findViewById(R.id.previous).performClick();
        assertEquals(Arrays.asList(PhotoActivity.class.getName()), startedScreens(activity));
    }

    @Test
    public void storagePermissionIsAskedAtLaunchAndAgainFromTheRationale() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        FirstActivity activity = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(storage, asked.requestedPermissions);

        // A denial without the rationale flag shows no dialog; with
        // shouldShowRequestPermissionRationale true it shows one whose positive button asks again
        // with a new request.
        activity.onRequestPermissionsResult(asked.requestCode, storage, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        activity.onRequestPermissionsResult(asked.requestCode, storage, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Once the permission is granted, a new launch asks for nothing.
        shadowOf(activity.getApplication()).grantPermissions(storage);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }
}

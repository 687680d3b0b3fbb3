/*
 * Tests the saved-work screens: PhotoActivity's grid of the files in the app folder and
 * PrevWorkActivity's pager over them, with share, edit and delete. save() writes solid 30x20 PNGs
 * into the folder before any screen starts, and shown() waits until Cache's loader threads have
 * handed a bitmap to the main looper. open() taps a grid cell and builds the viewer from the
 * intent it started, so the viewer gets the extras the app passes. Colours are compared at the
 * middle pixel, so a check depends on which file a view shows, not on its size.
 */
package com.evvemex.swap.face.switcher;

import static com.evvemex.swap.face.switcher.FirstActivityTest.middle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SavedWorksTest {

    /** Saves solid photos (name + index, 30x20) into the app folder and returns the folder's list. */
    static File[] save(String name, int... colors) throws Exception {
        // Dropping the cached roots keeps getUriForFile in assertShares from resolving against a
        // folder from an earlier test.
        FileProviderRoots.forget();
        File folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = SwapScreenActivityTest.solid(colors[i], 30, 20);
            try (FileOutputStream out = new FileOutputStream(new File(folder, name + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Robolectric's native runtime sets up its JNI constants on the first file decode in the JVM,
        // and that setup is not thread-safe: Cache's pool threads racing to it can abort the JVM.
        // One decode on this thread first does it before PhotoActivity starts them.
        BitmapFactory.decodeFile(new File(folder, name + "0.png").getPath());
        // The tests index this array when they match files to grid cells and pages.
        return folder.listFiles();
    }

    /** The colour an ImageView shows once Cache's loader has posted its bitmap. */
    static int shown(ImageView view) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds, idling the main looper each round so a
        // bitmap posted from a loader thread gets set on the view.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return middle(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /** Taps grid cell `page` of PhotoActivity and opens the PrevWorkActivity it asks for. */
    static ActivityController<PrevWorkActivity> open(PhotoActivity photos, int page) {
        GridView grid = (GridView) photos.findViewById(R.id.grid);
        // Passing the child view, its position and the position as id calls the grid's item
        // listener as a real tap would.
        grid.performItemClick(grid.getChildAt(page), page, page);
        Intent intent = shadowOf(photos).getNextStartedActivity();
        assertEquals(PrevWorkActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is returned rather than the activity so a test can recreate it.
        return Robolectric.buildActivity(PrevWorkActivity.class, intent).setup();
    }

    /** The view of the page that shows page number num. */
    static ImageView page(PrevWorkActivity activity, int num) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The fragment manager may hold pages beside the current one, so the fragment is
            // picked by its num rather than by its place in the list.
            if (((PrevWorkActivity.PagerFragmentAdapter.FragmentPhoto) fragment).num == num) {
                return (ImageView) fragment.getView();
            }
        }
        return null;
    }

    /** Checks that a share sends file through the app's FileProvider and that its uri opens to the photo. */
    static void assertShares(PrevWorkActivity activity, File file) throws Exception {
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri must equal the one FileProvider builds for the same authority and file, and
        // reading it back must give that file's colour.
        assertEquals(FileProvider.getUriForFile(activity, "com.evvemex.swap.face.switcher.provider", file), uri);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(photo(file), middle(BitmapFactory.decodeStream(in)));
        }
    }

    /** The colour of the photo in a file. */
    static int photo(File file) {
        return middle(BitmapFactory.decodeFile(file.getPath()));
    }

    @Test
    public void gridShowsPhotosNewestFirstAndATapOpensThatPageToShareAndEdit() throws Exception {
        File[] files = save("grid", Color.RED, Color.GREEN, Color.BLUE);
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        GridView grid = (GridView) photos.findViewById(R.id.grid);
        assertEquals(3, grid.getChildCount());
        for (int p = 0; p < 3; p++) {
            // Grid position p shows files[2 - p], the reverse of the order of the array save
            // returned.
            assertEquals(photo(files[2 - p]), shown((ImageView) grid.getChildAt(p)));
        }

        PrevWorkActivity activity = open(photos, 2).get();
        // Cell 2 opens the pager on page 2, which shows files[0].
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(photo(files[0]), shown(page(activity, 2)));
        assertShares(activity, files[0]);

        activity.findViewById(R.id.edit).performClick();
        assertEquals(EditScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Edit hands the page's photo, at its own height of 20, to the editor through
        // SwapScreenActivity.imageBitmap and finishes the viewer.
        assertEquals(20, SwapScreenActivity.imageBitmap.getHeight());
        assertEquals(photo(files[0]), middle(SwapScreenActivity.imageBitmap));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesThePagesFileAndClosesAfterTheLast() throws Exception {
        File[] files = save("delete", Color.YELLOW, Color.CYAN);
        PrevWorkActivity activity = open(Robolectric.buildActivity(PhotoActivity.class).setup().get(), 0).get();
        // Page 0 shows files[1], so deleting it leaves one page for files[0]; deleting that last
        // page closes the viewer with a toast.
        activity.findViewById(R.id.delete).performClick();
        assertFalse(files[1].exists());
        assertEquals(1, activity.adapter.getCount());
        assertShares(activity, files[0]);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.delete).performClick();
        assertFalse(files[0].exists());
        assertTrue(activity.isFinishing());
        assertEquals("No work Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aViewerRecreatedOnRotationShowsItsPageAgain() throws Exception {
        File[] files = save("turn", Color.RED, Color.BLUE);
        ActivityController<PrevWorkActivity> controller = open(Robolectric.buildActivity(PhotoActivity.class).setup().get(), 1);
        // recreate destroys and rebuilds the activity as a rotation would; the new viewer must
        // reopen on page 1 and show files[0].
        controller.recreate();
        assertEquals(1, controller.get().pager.getCurrentItem());
        assertEquals(photo(files[0]), shown(page(controller.get(), 1)));
    }

    @Test
    public void withNoSavedWorkTheViewerOpensAndItsButtonsDoNothing() {
        File folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // A build with no folder at all must not crash; with an empty folder the viewer's delete,
        // edit and share start nothing and leave it open.
        assertFalse(folder.exists());
        Robolectric.buildActivity(PrevWorkActivity.class).setup();
        folder.mkdirs();
        PrevWorkActivity activity = Robolectric.buildActivity(PrevWorkActivity.class).setup().get();
        for (int button : new int[] {R.id.delete, R.id.edit, R.id.share}) {
            activity.findViewById(button).performClick();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}

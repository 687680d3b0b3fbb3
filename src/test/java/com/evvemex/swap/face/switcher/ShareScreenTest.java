/*
 * Robolectric tests for ShareScreen: before each test a bitmap goes into the static Image.image
 * and an empty swap.png is created in a Face Switcher folder on external storage. The screen is
 * then opened with an intent naming that file by folder, name and Uri. The share tests install or
 * register fake packages in the shadow PackageManager, click a view, and check the chooser intent
 * the screen started, which must carry the file as a FileProvider content Uri. A missing app must
 * give a toast and start nothing, and a null Image.image must make the screen finish at once.
 */
package com.evvemex.swap.face.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    File saved;

    @Before
    public void saveAPicture() throws Exception {
        FileProviderRoots.forget();
        // A 20x20 bitmap is enough, because the screen only checks that Image.image is present.
        Image.image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        File folder = new File(Environment.getExternalStorageDirectory(), "Face Switcher");
        folder.mkdirs();
        saved = new File(folder, "swap.png");
        saved.createNewFile();
    }

    @After
    public void dropThePicture() {
        // Image.image is static, so it is cleared here to keep one test's bitmap out of the next
        // test in the same JVM.
        Image.image = null;
    }

    ShareScreen open() {
        Intent intent = new Intent()
                .putExtra("LOCAL_PATH", saved.getParent())
                .putExtra("FILE_NAME", saved.getName())
                .putExtra("URI", Uri.fromFile(saved).toString());
        // setup() drives the activity through create, start and resume, so the click handlers are
        // wired before the test touches any view.
        return Robolectric.buildActivity(ShareScreen.class, intent).setup().get();
    }

    @Test
    public void eachAppIconSharesTheSavedFileToItsAppWhenInstalled() {
        ShareScreen screen = open();
        int[] icons = {R.id.whatsapp, R.id.fb, R.id.google, R.id.instagram, R.id.twitter};
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.google.android.apps.plus",
                "com.instagram.android", "com.twitter.android"};
        // Expected stream: a content Uri from the provider authority, not the file: Uri passed in
        // the URI extra.
        Uri file = FileProvider.getUriForFile(screen, "com.evvemex.swap.face.switcher.provider", saved);
        // Packages are installed one at a time, so app i is installed when its icon is clicked.
        for (int i = 0; i < icons.length; i++) {
            PackageInfo app = new PackageInfo();
            app.packageName = apps[i];
            shadowOf(screen.getPackageManager()).installPackage(app);

            screen.findViewById(icons[i]).performClick();

            // getNextStartedActivity takes the oldest started intent off the queue, so each pass
            // sees only the chooser from its own click.
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(apps[i], share.getPackage());
            assertEquals(file, share.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Share amazing photos using Face Switcher"));
        }
    }

    @Test
    public void anAppThatIsNotInstalledGetsOnlyAToast() {
        ShareScreen screen = open();
        screen.findViewById(R.id.twitter).performClick();
        assertEquals("App not available", ShadowToast.getTextOfLatestToast());
        // Null here means the click started no activity at all.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void othersOffersEveryAppThatTakesAnImage() {
        ShareScreen screen = open();
        for (String app : new String[]{"com.example.mail", "com.example.chat"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Send";
            shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
        }

        screen.findViewById(R.id.others).performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // With two matching apps, the first becomes the chooser's main intent and the one left
        // over is the only initial intent, hence length 1.
        Parcelable[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("com.example.mail", first.getPackage());
        assertEquals("com.example.chat", ((Intent) rest[0]).getPackage());
        assertEquals(1, rest.length);
        assertEquals(FileProvider.getUriForFile(screen, "com.evvemex.swap.face.switcher.provider", saved),
                ((Intent) rest[0]).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withNoPictureTheScreenCloses() {
        Image.image = null;
        // The screen checks for a picture while it is being created, so a fresh open is needed
        // after each change to Image.image.
        assertTrue(open().isFinishing());
        Image.image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        assertFalse(open().isFinishing());
    }
}

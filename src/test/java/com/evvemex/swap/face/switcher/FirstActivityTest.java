package com.evvemex.swap.face.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    static FirstActivity launch() {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, splash.getVisibility());

        assertEquals(Arrays.asList(Help.class.getName()), startedScreens(activity));
        activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("GOT_IT", true).commit();
        assertEquals(new ArrayList<String>(), startedScreens(launch()));
    }
}

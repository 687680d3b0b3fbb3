package com.evvemex.swap.face.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    static boolean lit(Button button) {
        return button.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) button.getBackground()).getColor() == Color.WHITE
                && button.getLayoutParams().width == 40 && button.getLayoutParams().height == 40;
    }

    @Test
    public void theFiveButtonsLightUpInTurnForThreeRounds() throws Exception {
        // The first screen set up in a JVM can take over 500 ms, so the second tick's posts run inside
        // setup() and the first light is never seen: one screen is set up and dropped first.
        Robolectric.buildActivity(StartActivity.class).setup().get().timer.cancel();
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        Button[] buttons = {activity.btn1, activity.btn2, activity.btn3, activity.btn4, activity.btn5};
        List<Integer> order = new ArrayList<>();
        boolean[] was = new boolean[5];
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The app's Timer ticks every 500 ms on its own thread; each of its posts is run and looked
        // at in turn, until a second past the 15th light.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            for (int i = 0; i < 5; i++) {
                if (lit(buttons[i]) && !was[i]) {
                    order.add(i + 1);
                }
                was[i] = lit(buttons[i]);
            }
            if (order.size() == 15) {
                end = Math.min(end, System.currentTimeMillis() + 1000);
            }
            if (main.isIdle()) {
                Thread.sleep(20);
            } else {
                main.runOneTask();
            }
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5), order);
        assertEquals(Arrays.asList(false, false, false, false, true),
                Arrays.asList(lit(buttons[0]), lit(buttons[1]), lit(buttons[2]), lit(buttons[3]), lit(buttons[4])));

        // Once the screen is destroyed its Timer is cancelled and takes no more tasks.
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> activity.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }
}

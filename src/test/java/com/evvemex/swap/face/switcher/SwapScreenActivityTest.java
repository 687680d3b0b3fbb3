/*
 * Robolectric tests for SwapScreenActivity and DrawPath that judge results by real drawn pixels.
 * The main test fills FirstActivity's upper and lower layers, draws strokes down the picture's
 * middle with the view, and samples (160, 200), which every stroke passes through. It compares
 * that pixel with the two layers' own pixels at the same point after each tool and button. The
 * last test draws a DrawPath straight onto a bitmap to check its paint for a type change and for
 * blur.
 */
package com.evvemex.swap.face.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SwapScreenActivityTest {

    /** A finger drawn down the middle of the picture. */
    static void stroke(View view) {
        // The stroke runs from y = 100 to 300 in steps of 20, giving one down and ten moves, so it
        // crosses the sampled point y = 200.
        view.dispatchTouchEvent(FirstActivityTest.touch(MotionEvent.ACTION_DOWN, 160, 100));
        for (int y = 120; y <= 300; y += 20) {
            view.dispatchTouchEvent(FirstActivityTest.touch(MotionEvent.ACTION_MOVE, 160, y));
        }
    }

    /** The colour the screen shows at the middle of the stroke. */
    static int shown(View view) {
        // Draws the laid-out view into a bitmap of the same size, so the view must already have
        // been through setup().
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen.getPixel(160, 200);
    }

    @Test
    public void strokesUndoResetSwitchAndBrushMakeThePictureThatDoneHandsOn() {
        FirstActivityTest.startedScreens(FirstActivityTest.launch());
        // Reference colours taken from each layer at the sample point, so the test does not depend
        // on what the images contain.
        int bottom = FirstActivity.lowerCoor.getImage().getPixel(160, 200);
        int top = FirstActivity.upperCoor.getImage().getPixel(160, 200);
        SwapScreenActivity activity = Robolectric.buildActivity(SwapScreenActivity.class).setup().get();
        SwitchView view = activity.switchview;
        // Before any stroke, the upper layer covers the point.
        assertEquals(top, shown(view));

        activity.findViewById(R.id.brush).performClick();
        assertEquals(View.VISIBLE, activity.lin_brushOptions.getVisibility());
        assertEquals(View.GONE, activity.lin_mainOptions.getVisibility());
        ((SeekBar) activity.findViewById(R.id.brush_seek)).setProgress(80);
        // Remove strokes uncover the lower layer; repair strokes bring the upper one back.
        activity.findViewById(R.id.remove).performClick();
        stroke(view);
        assertEquals(bottom, shown(view));
        activity.findViewById(R.id.repair).performClick();
        stroke(view);
        assertEquals(top, shown(view));
        activity.findViewById(R.id.remove).performClick();

        // Back leaves the brush options for the main options without closing the screen.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.lin_mainOptions.getVisibility());
        assertFalse(activity.isFinishing());
        // Undo drops only the last stroke, the repair, so the remove stroke shows the lower layer
        // again.
        activity.findViewById(R.id.undo).performClick();
        assertEquals(bottom, shown(view));
        activity.findViewById(R.id.switch_button).performClick();
        assertEquals(top, shown(view));
        // Reset clears the strokes but keeps the switch, so the former lower picture now covers
        // the point.
        activity.findViewById(R.id.reset).performClick();
        assertEquals(bottom, shown(view));

        stroke(view);
        activity.findViewById(R.id.done).performClick();
        // Done starts EditScreenActivity as the only new screen and leaves the result in the
        // static SwapScreenActivity.imageBitmap.
        assertEquals(Arrays.asList(EditScreenActivity.class.getName()), FirstActivityTest.startedScreens(activity));
        assertEquals(top, SwapScreenActivity.imageBitmap.getPixel(160, 200));
        assertTrue(activity.isFinishing());
    }

    /** A bitmap of one colour. */
    static Bitmap solid(int color, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void onAPictureSmallerThanTheScreenTheStrokeShowsUnderTheFinger() {
        FirstActivityTest.startedScreens(FirstActivityTest.launch());
        // Pictures of 200x300, smaller than the view; the sample under the finger must still show
        // red, so touch points are mapped to picture coordinates.
        FirstActivity.upperCoor.setImage(solid(Color.BLUE, 200, 300));
        FirstActivity.lowerCoor.setImage(solid(Color.RED, 200, 300));
        SwapScreenActivity activity = Robolectric.buildActivity(SwapScreenActivity.class).setup().get();
        ((SeekBar) activity.findViewById(R.id.brush_seek)).setProgress(80);
        stroke(activity.switchview);
        assertEquals(Color.RED, shown(activity.switchview));
    }

    /** A clear bitmap with the path drawn on it along y = 50 from x = 10 to 90. */
    static Bitmap painted(DrawPath drawPath) {
        drawPath.path.moveTo(10, 50);
        drawPath.path.lineTo(90, 50);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawPath.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void aTypeChangeAndSetBlurPathGiveThePathItsOwnPaint() {
        DrawPath eraser = new DrawPath(null, new Path(), 80, 1);
        eraser.setType(3);
        // After setType(3) the centre of the line must be opaque black.
        assertEquals(Color.BLACK, painted(eraser).getPixel(50, 50));

        DrawPath blurred = new DrawPath(null, new Path(), 10, 3);
        blurred.setBlurPath(true);
        // The point (50, 58) lies 8 px below the line; with blur set, the test expects some colour
        // to reach it.
        assertTrue(Color.alpha(painted(blurred).getPixel(50, 58)) > 0);
    }
}

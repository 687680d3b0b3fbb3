package com.evvemex.swap.face.switcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * The edit screen's picture view. image is the finished picture that ShareScreen shows.
 */
public class Image extends View {

    static Bitmap image;
    int width, height;

    public Image(Context context) {
        super(context);
    }

    public float getScaleFactor() {
        return 1f;
    }

    public float getleft() {
        return 0;
    }

    public void drawStickers() {
    }
}

package com.evvemex.swap.face.switcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The face marker drawn centred on a canvas of canvasWidth x canvasHeight. The marker art's eyes
 * sit at x 140 and 363, y 144 (CoordinatesView's eye1x, eye2x and eye1y); coordinateImg is the
 * art scaled by coordinatesf.
 */
public class ImageMarker {

    static final float EYE1_X = 140, EYE2_X = 363, EYE_Y = 144;

    Bitmap coordinateImg;
    int canvasWidth, canvasHeight;
    float coordinatesf;

    public ImageMarker(Context context, Bitmap image, float scaleFactor, float coordinatesf, int canvasWidth, int canvasHeight) {
        this.coordinatesf = coordinatesf;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        Bitmap art = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker);
        coordinateImg = Bitmap.createScaledBitmap(art, Math.max(1, (int) (art.getWidth() * coordinatesf)),
                Math.max(1, (int) (art.getHeight() * coordinatesf)), true);
        if (coordinateImg != art) {
            art.recycle();
        }
    }

    float getLeft() {
        return canvasWidth * 0.5f - coordinateImg.getWidth() * 0.5f;
    }

    /**
     * The point midway between the marker's eyes, on the canvas.
     */
    public float getMidX() {
        return getLeft() + (EYE1_X + EYE2_X) * 0.5f * coordinatesf;
    }

    public float getMidY() {
        return canvasHeight * 0.5f - coordinateImg.getHeight() * 0.5f + EYE_Y * coordinatesf;
    }

    public float getEye1x() {
        return getLeft() + EYE1_X * coordinatesf;
    }

    void destroyBitmaps() {
        if (coordinateImg != null && !coordinateImg.isRecycled()) {
            coordinateImg.recycle();
        }
    }
}

package com.evvemex.swap.face.switcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Effects on whole pictures; each returns a new bitmap and leaves its source as it is.
 */
public class PhotoEffects {

    /**
     * A grey copy of the same size, in RGB_565 as FaceDetector needs.
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return applyMatrix(bitmap, matrix, Bitmap.Config.RGB_565);
    }

    static Bitmap applyMatrix(Bitmap bitmap, ColorMatrix matrix, Bitmap.Config config) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}

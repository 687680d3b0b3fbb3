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
        return toGrayscale(bitmap, Bitmap.Config.RGB_565);
    }

    /**
     * A grey copy of the same size in config; ARGB_8888 keeps the picture's alpha.
     */
    public static Bitmap toGrayscale(Bitmap bitmap, Bitmap.Config config) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return applyMatrix(bitmap, matrix, config);
    }

    /**
     * value 1 leaves the picture as it is; above 1 spreads the colours away from the middle grey,
     * below 1 draws them towards it.
     */
    public static Bitmap contrast(Bitmap bitmap, float value) {
        float shift = 128 * (1 - value);
        return applyMatrix(bitmap, new ColorMatrix(new float[] {
                value, 0, 0, 0, shift,
                0, value, 0, 0, shift,
                0, 0, value, 0, shift,
                0, 0, 0, 1, 0 }), Bitmap.Config.ARGB_8888);
    }

    /**
     * value is added to each colour channel; 0 leaves the picture as it is.
     */
    public static Bitmap brightness(Bitmap bitmap, float value) {
        return applyMatrix(bitmap, new ColorMatrix(new float[] {
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0 }), Bitmap.Config.ARGB_8888);
    }

    /**
     * A 3x3 convolution: each channel is (1 + 4 * amount) times itself less amount times each of
     * its four neighbours (edges repeat). 0 leaves the picture as it is, above 0 sharpens, and
     * -0.25 gives the plain mean of the four neighbours, a soft blur.
     */
    public static Bitmap sharpen(Bitmap bitmap, float amount) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                int up = in[Math.max(y - 1, 0) * w + x], down = in[Math.min(y + 1, h - 1) * w + x];
                int left = in[y * w + Math.max(x - 1, 0)], right = in[y * w + Math.min(x + 1, w - 1)];
                int argb = c & 0xff000000;
                for (int shift = 0; shift < 24; shift += 8) {
                    float v = (1 + 4 * amount) * (c >> shift & 255) - amount * ((up >> shift & 255)
                            + (down >> shift & 255) + (left >> shift & 255) + (right >> shift & 255));
                    argb |= Math.min(255, Math.max(0, Math.round(v))) << shift;
                }
                out[y * w + x] = argb;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    static Bitmap applyMatrix(Bitmap bitmap, ColorMatrix matrix, Bitmap.Config config) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}

package com.evvemex.swap.face.switcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * One face slot of the main screen: the frame with the face image fitted inside it. The view
 * is the frame's size. The image is kept as an own copy scaled to the frame, so the bitmap
 * handed in may be recycled by its owner.
 */
public class ImageSelectionView extends View {

    Bitmap frame;
    Bitmap image;
    int left, top;

    public ImageSelectionView(Context context, Bitmap image, Bitmap frame, int left, int top) {
        super(context);
        this.frame = frame;
        this.left = left;
        this.top = top;
        setImage(image);
    }

    /**
     * Keeps the image's aspect ratio; the scaled copy fits inside the frame.
     */
    public void setImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float scale = Math.min(frame.getWidth() * 1.0f / bitmap.getWidth(), frame.getHeight() * 1.0f / bitmap.getHeight());
        Bitmap copy = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        if (copy == bitmap) {
            copy = bitmap.copy(bitmap.getConfig(), false);
        }
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
        image = copy;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(frame.getWidth(), frame.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame == null || frame.isRecycled()) {
            return;
        }
        canvas.drawBitmap(frame, 0, 0, null);
        if (image != null && !image.isRecycled()) {
            canvas.drawBitmap(image, left + (frame.getWidth() - image.getWidth()) * 0.5f,
                    top + (frame.getHeight() - image.getHeight()) * 0.5f, null);
        }
    }

    void destroyBitmap() {
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
        image = null;
    }
}

package com.evvemex.swap.face.switcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit screen's picture view. image is the finished picture at the photo's own size, built by
 * drawStickers from the photo (with its contrast, brightness and sharpness), the splash layer, the
 * brush strokes, the overlays and the stickers. The photo is fitted inside the view, centred
 * across and starting at getTop() (the view sits at the top of its container, so touches, which
 * are view-local, and Sticker's arithmetic agree). Strokes and stickers are kept in image units.
 */
public class Image extends View {

    static Bitmap image;
    /**
     * The SeekBar's middle, where an effect leaves the photo as it is.
     */
    static final int MIDDLE = 50;
    private static final float TOUCH_TOLERANCE = 4;
    int width, height;
    Bitmap photo, adjusted, grey, splashLayer;
    // overlays by drawable id, effects' SeekBar values by tool id
    SparseArray<Bitmap> overlays = new SparseArray<Bitmap>();
    SparseIntArray effects = new SparseIntArray();
    List<DrawPath> pathList = new ArrayList<DrawPath>();
    List<Sticker> stickers = new ArrayList<Sticker>();
    // The touched sticker is left out of image and drawn live in onDraw with its buttons.
    Sticker selected;
    // 0 for none, else the DrawPath type of new strokes: 5 draw, 4 whiten, 1 splash
    int brushType, brushWidth;
    boolean rotating;
    Path path;
    float px, py;
    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public Image(Context context, Bitmap photo) {
        super(context);
        brushWidth = (int) (26 * getResources().getDisplayMetrics().density);
        setPhoto(photo);
    }

    /**
     * Starts over from a new photo: strokes, stickers, overlays, splash and effects are dropped.
     */
    void setPhoto(Bitmap bitmap) {
        photo = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        splashLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        pathList.clear();
        stickers.clear();
        overlays.clear();
        effects.clear();
        selected = null;
        grey = null;
        brushType = 0;
        applyEffects();
    }

    void setEffect(int tool, int value) {
        effects.put(tool, value);
        applyEffects();
    }

    void applyEffects() {
        Bitmap bitmap = PhotoEffects.contrast(photo, 1 + (effects.get(R.id.contrast, MIDDLE) - MIDDLE) / 100f);
        bitmap = PhotoEffects.brightness(bitmap, (effects.get(R.id.brightness, MIDDLE) - MIDDLE) * 2);
        int sharpness = effects.get(R.id.sharpness, MIDDLE);
        // The sharpen pass is plain Java over every pixel: skipped where it would change nothing.
        adjusted = sharpness == MIDDLE ? bitmap : PhotoEffects.sharpen(bitmap, (sharpness - MIDDLE) / 200f);
        if (grey != null)
            grey = PhotoEffects.toGrayscale(adjusted, Bitmap.Config.ARGB_8888);
        drawStickers();
        invalidate();
    }

    /**
     * Type 1 (splash) greys the photo; its strokes clear the grey layer.
     */
    void setBrush(int type) {
        brushType = type;
        if (type == 1 && grey == null) {
            grey = PhotoEffects.toGrayscale(adjusted, Bitmap.Config.ARGB_8888);
            drawStickers();
            invalidate();
        }
    }

    /**
     * A second call with the same drawable takes the overlay off again.
     */
    void toggleOverlay(int drawable) {
        if (overlays.get(drawable) == null)
            overlays.put(drawable, BitmapFactory.decodeResource(getResources(), drawable));
        else
            overlays.remove(drawable);
        drawStickers();
        invalidate();
    }

    /**
     * The art is scaled to a third of the photo's width and placed at its centre.
     */
    void addSticker(Bitmap art) {
        int w = Math.max(1, width / 3);
        Bitmap sticker = Bitmap.createScaledBitmap(art, w, Math.max(1, art.getHeight() * w / art.getWidth()), true);
        stickers.add(new Sticker(getContext(), sticker, width * 0.5f, height * 0.5f, this));
        drawStickers();
        invalidate();
    }

    /**
     * Marks sticker (or none) as the touched one; the one touched before is drawn into image again.
     */
    void select(Sticker sticker) {
        if (selected != null && selected != sticker)
            selected.setTouched(false);
        selected = sticker;
        if (sticker != null)
            sticker.setTouched(true);
    }

    public float getScaleFactor() {
        return Math.min(getWidth() * 1f / width, getHeight() * 1f / height);
    }

    public float getleft() {
        return (getWidth() - width * getScaleFactor()) * 0.5f;
    }

    public void drawStickers() {
        Canvas canvas = new Canvas(image);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(adjusted, 0, 0, null);
        if (grey != null) {
            Canvas layer = new Canvas(splashLayer);
            layer.drawColor(0, PorterDuff.Mode.CLEAR);
            layer.drawBitmap(grey, 0, 0, null);
            for (DrawPath drawPath : pathList)
                if (drawPath.getType() == 1)
                    drawPath.draw(layer);
            canvas.drawBitmap(splashLayer, 0, 0, null);
        }
        for (DrawPath drawPath : pathList)
            if (drawPath.getType() != 1)
                drawPath.draw(canvas);
        Rect whole = new Rect(0, 0, width, height);
        for (int i = 0; i < overlays.size(); i++)
            canvas.drawBitmap(overlays.valueAt(i), null, whole, paint);
        for (Sticker sticker : stickers)
            if (!sticker.isTouched())
                drawSticker(canvas, sticker, 1, 0, 0, false);
    }

    /**
     * Draws the sticker turned about its centre, the way Sticker's hit tests see it: the rotate
     * button on its bottom-right corner, the delete button on its top-left one.
     */
    void drawSticker(Canvas canvas, Sticker sticker, float scale, float left, float top, boolean withButtons) {
        float w = sticker.getStickerWidth() * sticker.getScaleFactor() * scale * 0.5f;
        float h = sticker.getStickerHeight() * sticker.getScaleFactor() * scale * 0.5f;
        canvas.save();
        canvas.translate(left + sticker.getcX() * scale, top + sticker.getcY() * scale);
        canvas.rotate(sticker.getAngle());
        canvas.drawBitmap(sticker.getSticker(), null, new RectF(-w, -h, w, h), paint);
        if (withButtons) {
            canvas.drawBitmap(sticker.rotateButton, w - sticker.rotateButton.getWidth() * 0.5f,
                    h - sticker.rotateButton.getHeight() * 0.5f, null);
            canvas.drawBitmap(sticker.cancelButton, -w - sticker.cancelButton.getWidth() * 0.5f,
                    -h - sticker.cancelButton.getHeight() * 0.5f, null);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scale = getScaleFactor();
        canvas.drawBitmap(image, null, new RectF(getleft(), getTop(), getleft() + width * scale,
                getTop() + height * scale), paint);
        if (selected != null)
            drawSticker(canvas, selected, scale, getleft(), getTop(), true);
    }

    /**
     * The touched sticker's buttons come first, then any sticker (the top one), else a stroke in a
     * brush mode.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path = null;
                rotating = selected != null && selected.isRotateButtonTouch(x, y);
                if (rotating)
                    return true;
                if (selected != null && selected.isCancelButtonTouch(x, y)) {
                    stickers.remove(selected);
                    selected = null;
                    drawStickers();
                    invalidate();
                    return true;
                }
                Sticker touched = null;
                for (int i = stickers.size() - 1; i >= 0 && touched == null; i--)
                    if (stickers.get(i).isTouched(x, y))
                        touched = stickers.get(i);
                select(touched);
                if (touched == null && brushType != 0) {
                    path = new Path();
                    px = (x - getleft()) / getScaleFactor();
                    py = (y - getTop()) / getScaleFactor();
                    path.moveTo(px, py);
                    pathList.add(new DrawPath(getContext(), path, (int) (brushWidth / getScaleFactor()), brushType));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotating) {
                    selected.setAngle(x, y);
                    selected.setScale(x, y);
                } else if (selected != null) {
                    selected.setCenterXY(x, y);
                } else if (path != null) {
                    float nx = (x - getleft()) / getScaleFactor();
                    float ny = (y - getTop()) / getScaleFactor();
                    // As in SwitchView: moves under 4 units add nothing, and the line is smoothed.
                    if (Math.abs(nx - px) >= TOUCH_TOLERANCE || Math.abs(ny - py) >= TOUCH_TOLERANCE) {
                        path.quadTo(px, py, (nx + px) / 2, (ny + py) / 2);
                        px = nx;
                        py = ny;
                        drawStickers();
                    }
                }
                invalidate();
                return true;
        }
        return true;
    }
}

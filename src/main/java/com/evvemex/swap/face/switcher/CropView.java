/*
 * Shows a bitmap centred in a view of the given size, with a dashed crop rectangle and four handle
 * bitmaps at the midpoints of its edges. Touch can drag a single handle or the whole rectangle.
 * The constructor starts the rectangle at half the image's size, centred, and records the image's
 * on-screen bounds, which limit every later move. onTouch changes the float edges, and onDraw
 * copies them into rec. cropTheImage cuts the rec region out of the image, scales it to fit the
 * view, and makes onDraw show only that result.
 */
package com.evvemex.swap.face.switcher;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("NewApi") @TargetApi(11) public class CropView extends View implements View.OnTouchListener {

	public static final int LEFT_POINT_TOUCH = 1;
	public static final int RIGHT_POINT_TOUCH = 3;
	public static final int BOTTOM_POINT_TOUCH = 4;
	public static final int TOP_POINT_TOUCH = 2;
	/**
	 * Crop box edges in view coordinates. They are floats so that fractional move deltas add up;
	 * onDraw truncates them into rec, which the touch hit tests and cropTheImage read.
	 */
	float left, right, top, bottom;
	Rect rec;
	int width, height;
	Paint paintShape = new Paint();
	Bitmap image, pointBitmap, croppedBitmap;
	/**
	 * Holds one of the *_POINT_TOUCH values and is read only while touchPointBitmap is true.
	 */
	int touchPoint;
	int initX, initY;
	float dx, dy;
	/**
	 * Image bounds in view coordinates, centred the same way onDraw draws the image.
	 */
	int imageLeft, imageRight, imageTop, imageBottom;
	boolean touchPointBitmap;
	boolean isSetCrop, isRestart;

	public CropView(Context context, int width, int height, Bitmap image) {
		super(context);

		Log.i("test", "image in oncreate " + image);

		this.image = image;
		pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radio);

		this.height = height;
		this.width = width;

		paintShape.setColor(Color.WHITE);
		paintShape.setStyle(Paint.Style.STROKE);
		paintShape.setStrokeWidth(8);

		paintShape.setPathEffect(new DashPathEffect(new float[] { 20, 20, 20 }, 0));
		rec = new Rect();

		// Example: a 1000x800 view and a 400x300 image give a box of 400..600 by 325..475 and
		// image bounds of 300..700 by 250..550.
		left = (int) (width * 0.5f - image.getWidth() * 0.25f);
		top = (int) (height * 0.5f - image.getHeight() * 0.25f);

		right = (int) (width * 0.5f + image.getWidth() * 0.25f);
		bottom = (int) (height * 0.5f + image.getHeight() * 0.25f);

		imageLeft = (int) (width * 0.5f - image.getWidth() * 0.5f);
		imageTop = (int) (height * 0.5f - image.getHeight() * 0.5f);

		imageRight = (int) (width * 0.5f + image.getWidth() * 0.5f);
		imageBottom = (int) (height * 0.5f + image.getHeight() * 0.5f);

		setOnTouchListener(this);
		invalidate();
	}

	/**
	 * Only the reference changes: the image bounds and crop box computed in the constructor stay
	 * as they are, and no redraw is requested.
	 */
	void setImage(Bitmap image) {

		this.image = image;
	}

	@Override protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		canvas.drawColor(0);

		if (!isSetCrop) {

			canvas.drawBitmap(image, (width * 0.5f - image.getWidth() * 0.5f), (height * 0.5f - image.getHeight() * 0.5f), null);
			rec.set((int) left, (int) top, (int) right, (int) bottom);

			// Handles are drawn in the order top, right, bottom and left, each centred on the
			// midpoint of its edge.
			canvas.drawBitmap(pointBitmap, rec.left + rec.width() / 2 - pointBitmap.getWidth() / 2, rec.top - pointBitmap.getWidth() / 2, null);
			canvas.drawBitmap(pointBitmap, rec.right - pointBitmap.getWidth() / 2, rec.top + rec.height() / 2 - pointBitmap.getWidth() / 2, null);
			canvas.drawBitmap(pointBitmap, rec.left + rec.width() / 2 - pointBitmap.getWidth() / 2, rec.bottom - pointBitmap.getWidth() / 2, null);
			canvas.drawBitmap(pointBitmap, rec.left - pointBitmap.getWidth() / 2, rec.height() / 2 + rec.top - pointBitmap.getWidth() / 2, null);

			canvas.drawRect(rec, paintShape);

			if (isRestart) {
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				isRestart = false;
			}

		} else

			canvas.drawBitmap(croppedBitmap, (width * 0.5f - croppedBitmap.getWidth() * 0.5f), (height * 0.5f - croppedBitmap.getHeight() * 0.5f), null);
	}

	@Override @SuppressLint("NewApi") public boolean onTouch(View view, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			Log.i("onto", "just on ondown view x is " + ( int ) event.getX() + " left is " + rec.left);

			// The hit zone is the handle's half-width plus 20 px around the left edge's midpoint.
			// Handles are tested before the interior, so a touch near an edge grabs the handle
			// rather than the whole box.
			if (( int ) event.getX() > (rec.left - pointBitmap.getWidth() / 2 - 20) &&
					( int ) event.getX() < (rec.left + pointBitmap.getWidth() / 2 + 20) &&
					( int ) event.getY() > (rec.top + rec.height() / 2 - pointBitmap.getWidth() / 2 - 20) &&
					( int ) event.getY() < (rec.top + rec.height() / 2 + pointBitmap.getWidth() / 2 + 20)) {

				Log.i("onto", "left point touch");
				initX = ( int ) event.getX();
				initY = ( int ) event.getY();
				touchPointBitmap = true;
				touchPoint = LEFT_POINT_TOUCH;
				return true;

			} else if (( int ) event.getX() > rec.right - pointBitmap.getWidth() / 2 - 20 && ( int ) event.getX() < rec.right + pointBitmap.getWidth() / 2 + 20 && ( int ) event.getY() > rec.top + rec.height() / 2 - pointBitmap.getWidth() / 2 - 20 && ( int ) event.getY() < rec.top + rec.height() / 2 + pointBitmap.getWidth() / 2 + 20) {

				Log.i("onto", "right point touch");
				initX = ( int ) event.getX();
				initY = ( int ) event.getY();
				touchPointBitmap = true;
				touchPoint = RIGHT_POINT_TOUCH;
				return true;
			} else if (( int ) event.getX() > rec.left + rec.width() * 0.5f - pointBitmap.getWidth() / 2-20f && ( int ) event.getX() < rec.left + rec.width() * 0.5f + pointBitmap.getWidth() / 2+20f && ( int ) event.getY() > rec.top - pointBitmap.getWidth() / 2 - 20 && ( int ) event.getY() < rec.top + pointBitmap.getWidth() / 2 + 20) {

				Log.i("onto", "top point touch");
				initX = ( int ) event.getX();
				initY = ( int ) event.getY();
				touchPointBitmap = true;
				touchPoint = TOP_POINT_TOUCH;
				return true;
			} else if (( int ) event.getX() > rec.left + rec.width() * 0.5f - pointBitmap.getWidth() / 2-20f && ( int ) event.getX() < rec.left + rec.width() * 0.5f + pointBitmap.getWidth() / 2+20f && ( int ) event.getY() > rec.bottom - pointBitmap.getWidth() / 2 - 20 && ( int ) event.getY() < rec.bottom + pointBitmap.getWidth() / 2 + 20) {

				Log.i("onto", "bottom point touch");
				initX = ( int ) event.getX();
				initY = ( int ) event.getY();
				touchPointBitmap = true;
				touchPoint = BOTTOM_POINT_TOUCH;
				return true;
			} else if (( int ) event.getX() > rec.left && ( int ) event.getX() < rec.right && ( int ) event.getY() > rec.top && ( int ) event.getY() < rec.bottom) {

				initX = ( int ) event.getX();
				initY = ( int ) event.getY();
				return true;
			}
			// A touch outside the box and its handles leaves the event unconsumed.
			return false;

		case MotionEvent.ACTION_UP:

			// After break, the method falls through to return false.
			touchPointBitmap = false;
			dx = 0;
			dy = 0;
			break;

		case MotionEvent.ACTION_MOVE:

			// These deltas are measured from the previous event, not from ACTION_DOWN, because
			// initX and initY are reset after each move.
			dx = event.getX() - initX;
			dy = event.getY() - initY;

			Log.i("onto", "onmove x is " + event.getX() + " y " + event.getY() + " initx  " + initX + " inity " + initY + " dx is " + dx + " dy " + dy);

			if (!touchPointBitmap) {
				// The whole box moves only while the finger is over the image.
				if (event.getX() >= imageLeft && event.getX() <= imageRight && event.getY() >= imageTop && event.getY() <= imageBottom) {

					Log.i("onto", "inside touch");

					// Each horizontal edge shifts only if both edges would stay inside the image,
					// so a move does not squeeze the box against the image border. Both tests are
					// made before either edge moves.
					boolean moveX = (left + dx) >= imageLeft && (right + dx) <= imageRight;
					boolean moveY = (top + dy) >= imageTop && (bottom + dy) <= imageBottom;
					if (moveX)
						left += dx;
					if (moveX)
						right += dx;
					if (moveY) {
						Log.i("see", "rect top " + (top + dy) + " image top " + imageTop);
						top += dy;
					}
					if (moveY && (top != imageTop || imageBottom != (bottom + dy))) {
						Log.i("see", "rect top " + (top + dy) + " image top " + imageTop + "first " + (top + dy != imageTop) + " second" + (imageBottom != (bottom + dy)));
						bottom += dy;
					}

				}
			} else {
				switch (touchPoint) {

				case LEFT_POINT_TOUCH:

					// The box keeps a width of more than 40 px. A step that would cross the image
					// edge is dropped, not clamped. Example: left=400, right=600, imageLeft=300
					// and dx=-150 give 250, so left stays 400.
					if ((left + dx) < right - 40f) {
						if ((left + dx) >= imageLeft)
							left += dx;
					}
					break;

				case RIGHT_POINT_TOUCH:

					if ((right + dx) > left + 40f) {
						if ((right + dx) <= imageRight)
							right += dx;
					}
					break;

				case TOP_POINT_TOUCH:

					if ((top + dy) < bottom - 40f) {
						if ((top + dy) >= imageTop) {
							top += dy;
						}
					}

					break;

				case BOTTOM_POINT_TOUCH:

					if ((bottom + dy) > top + 40f) {
						if ((bottom + dy) <= imageBottom) {
							bottom += dy;
						}
					}
					break;
				}
			}
			// Re-bases the deltas so the next move adds only the new motion.
			initX = ( int ) event.getX();
			initY = ( int ) event.getY();
			invalidate();
			return true;
		}

		return false;
	}

	public Bitmap cropTheImage() {

		// This is set before invalidate, so the redraw shows only croppedBitmap; nothing here sets
		// it back.
		isSetCrop = true;

		Log.i("tag ", "before width " + " " + image.getWidth() + " hei " + image.getHeight());

		// The scale fits the crop to the full view width or 80% of its height, whichever is
		// smaller. Example: a 200x150 rec in a 1000x800 view gives 5 and about 4.27, so the result
		// is about 853x640.
		float ratioX = 1f * width / (rec.right - rec.left);
		float ratioY = 0.8f * height / (rec.bottom - rec.top);
		
		float finalRatioSet = Math.min(ratioX, ratioY);
		
		Matrix m = new Matrix();
		m.setScale(finalRatioSet, finalRatioSet);
		// Subtracting imageLeft and imageTop turns view coordinates into bitmap pixels, since the
		// image is drawn unscaled. The true argument enables filtering while scaling.
		croppedBitmap = Bitmap.createBitmap(image, rec.left - imageLeft, rec.top - imageTop, rec.right - rec.left, rec.bottom - rec.top, m, true);
		System.gc();
		invalidate();

		return croppedBitmap;
	}
}

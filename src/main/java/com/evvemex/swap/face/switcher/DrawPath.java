/*
 * Pairs a Path with a Paint set up for one of five numbered stroke styles and draws the path on a
 * canvas. The constructor sets an anti-aliased stroke with round joins and caps, then calls
 * setPaint(type). setType and setColor both rerun setPaint, so the stored color only takes effect
 * for type 5. setSeekWidth and setBlurPath change the paint directly, and the next setPaint call
 * overrides them.
 */
package com.evvemex.swap.face.switcher;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class DrawPath {

	Path path;
	Paint paint = new Paint();
	BlurMaskFilter filter;
	/**
	 * color is read only by type 5 in setPaint.
	 */
	int type, seekWidth, color = Color.RED;
	Context context;

	BlurMaskFilter blur15;
	public static int MANUAL_SET = 1, EXTRACT_SET = 2;

	public DrawPath(Context context, Path path, int seekValue, int type) {

		this.path = path;
		paint.setAntiAlias(true);
		paint.setDither(true);
		seekWidth = seekValue;
		this.type = type;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);

		blur15 = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
		// setBlurPath(true) applies this same blur.
		filter = blur15;

		setPaint(type);
	}

	/**
	 * Each case sets only its own fields. The xfermode, path effect and mask filter that only some
	 * types set are cleared first, so none set for an earlier type stays when the type changes.
	 */
	void setPaint(int type) {
		paint.setXfermode(null);
		paint.setPathEffect(null);
		paint.setMaskFilter(null);
		switch (type) {

		case 1: // eraser: clears what it is drawn over

			// With CLEAR mode, the stroke erases the destination pixels it covers, and the blur
			// set below softens the edge of the erased area.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			paint.setColor(Color.TRANSPARENT);
			paint.setAlpha(100);
			paint.setStrokeWidth(seekWidth);
			paint.setMaskFilter(blur15);

			break;

		case 2: // dashed outline, no blur

			// Type 2 uses a fixed width, so seekWidth has no effect here until setSeekWidth sets
			// the width directly.
			paint.setStrokeWidth(5);
			paint.setColor(Color.WHITE);
			paint.setPathEffect(new DashPathEffect(new float[] { 10f, 10f, 20f }, 0));

			break;

		case 3:

			paint.setStrokeWidth(seekWidth);
			paint.setColor(Color.BLACK);
			paint.setAlpha(255);
			paint.setMaskFilter(blur15);
			break;

		case 4:

			paint.setStrokeWidth(seekWidth);
			paint.setColor(Color.WHITE);
			paint.setAlpha(25);
			paint.setMaskFilter(blur15);

			break;

		case 5:

			paint.setMaskFilter(blur15);
			// Type 5 takes the stored color, which is why setColor must rerun setPaint.
			paint.setColor(color);
			paint.setStrokeWidth(seekWidth);

			break;

		}
	}

	/**
	 * The Path is held by reference, so changes made to it by the caller appear on the next draw.
	 */
	public void draw(Canvas canvas) {

		canvas.drawPath(path, paint);
	}

	protected int getType() {

		return type;
	}

	protected void setType(int type) {

		this.type = type;
		setPaint(type);
	}

	protected int getSeekWidth() {

		return seekWidth;
	}

	/**
	 * This sets the width without rerunning setPaint, so it also applies to type 2, which
	 * otherwise uses a fixed width of 5.
	 */
	protected void setSeekWidth(int seekWidth) {
		this.seekWidth = seekWidth;
		paint.setStrokeWidth(seekWidth);
	}

	protected int getColor() {
		return color;
	}

	protected void setColor(int color) {
		this.color = color;
		setPaint(type);
	}

	/**
	 * This replaces the type's mask filter only until setPaint runs again.
	 */
	void setBlurPath(boolean isToapply) {
		if (isToapply)
			paint.setMaskFilter(filter);
		else
			paint.setMaskFilter(null);
	}

}

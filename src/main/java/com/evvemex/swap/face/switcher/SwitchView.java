/*
 * Lets the user paint strokes that decide where a top image shows over a bottom image, both
 * centred in an area 80% as tall as the given height. Each touch-down starts a Path that is
 * wrapped in a DrawPath and appended to pathList, and touch moves extend that same Path. Every
 * onDraw clears topBitmap, fills it black, replays every stroke on it, then draws the top image
 * onto it with SRC_IN. That layer is drawn over the bottom image. undoPaths, reset and
 * switchImages change the shared strokes or images and then trigger a redraw.
 */
package com.evvemex.swap.face.switcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

//点击后 添加到pathlist中 保存操作
public class SwitchView extends View implements View.OnTouchListener {
	int count = 0;
	/**
	 * canvasheight is 80% of the given height, and both axes are used to centre the layers.
	 */
	float canvaswidth, canvasheight;
	int width, height;
	 Bitmap bottomBitm;//底部bitmap
	 Paint alphaTransPaint = new Paint();
	 Bitmap topOrigBitmap;//顶部bitmap
	 /**
	  * Scratch layer the size of the top image, rebuilt on each draw as stroke mask plus top
	  * image.
	  */
	 Bitmap topBitmap;
	boolean isRemove = true;
	Canvas topCanvas;//新的canvas
	float scaleFactor = 1.0f;
	/**
	 * Given in dp and turned into pixels in the constructor.
	 */
	int seekWidth = 26;
	Context context;
	List<DrawPath> pathList;
	// 开始路径
	Path path;
	/**
	 * Moves shorter than this in both axes, in bitmap units, add no curve.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * Last accepted touch point, in bitmap coordinates.
	 */
	float px, py;

	CoordinatesView coorTop, coorBottom;

	public SwitchView(final Context context, int width, int height,CoordinatesView coorTop,CoordinatesView coorBottom) {
		super(context);
		this.context = context;
		this.coorTop = coorTop;
		this.coorBottom = coorBottom;

		// With density 2.0 the default 26 becomes 52 pixels.
		seekWidth = (int) (seekWidth * getResources().getDisplayMetrics().density);
		canvaswidth = width;
		canvasheight = height * 0.8f;
		bottomBitm = coorBottom.getImage();
		topOrigBitmap = coorTop.getImage();
		topBitmap = Bitmap.createBitmap(coorTop.getImage().getWidth(),
				coorTop.getImage().getHeight(), Bitmap.Config.ARGB_8888);
		topCanvas = new Canvas(topBitmap);

		// SRC_IN keeps the drawn image's pixels only where topBitmap already has alpha.
		alphaTransPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC_IN));
		drawLayers();

		pathList = new ArrayList<DrawPath>();

		this.setOnTouchListener(this);
	}

	// 重置顶层画布
	void drawLayers() {
		topCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		topCanvas.drawBitmap(topBitmap, 0, 0, null);
		this.invalidate();
	}

	// 画界面
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The layers sit centred on the canvas, as onTouch takes the strokes' points.
		canvas.translate((canvaswidth - topBitmap.getWidth()) / 2, (canvasheight - topBitmap.getHeight()) / 2);
		canvas.drawBitmap(bottomBitm, 0, 0, null);

		// Clearing before the black fill keeps the previous frame's pixels from piling up, and
		// leaves the layer fully opaque before the strokes.
		topCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		topCanvas.drawColor(Color.BLACK);
		// Strokes are replayed in the order they were added, so later ones draw over earlier ones.
		for (int i = 0; i < pathList.size(); i++) {
			pathList.get(i).draw(topCanvas);
		}
		if(this.coorTop!=null)
			topCanvas.drawBitmap(topOrigBitmap, 0, 0, alphaTransPaint);

		canvas.drawBitmap(topBitmap, 0, 0, null);
	}

	// 触碰画path
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path = new Path();
			path.reset();
			// Dividing by scaleFactor keeps the stroke width in bitmap units: 52 at scale 2.0
			// gives 26.
			int seekWidth2 = (int) (seekWidth / scaleFactor);
			if (isRemove)
				pathList.add(new DrawPath(context, path, seekWidth2,
						1));// 去背景
			else
				pathList.add(new DrawPath(context, path, seekWidth2,
						3));// 涂遮罩
			
			// Maps the touch point into bitmap coordinates: with canvaswidth 1080 and a bitmap 800
			// wide the offset is 140, so a touch at x 540 gives px 400.
			float cropwidth1 = canvaswidth - topBitmap.getWidth();
			float cropheight1 = canvasheight - topBitmap.getHeight();
			px = (event.getX()-cropwidth1/2) / scaleFactor;
			py = (event.getY()-cropheight1/2) / scaleFactor;
			path.moveTo(px, py);
			return true;
		case MotionEvent.ACTION_MOVE:
			float left = canvaswidth * 0.5f;
			if (topBitmap != null) {
				left = canvaswidth * 0.5f - topBitmap.getWidth() * 0.5f;
			}
			float top = canvasheight * 0.5f - topBitmap.getHeight() * 0.5f;
			float x = (event.getX() - left) / scaleFactor;
			float y = (event.getY() - top) / scaleFactor;

			float dx = Math.abs(x - px);
			float dy = Math.abs(y - py);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				// Using the last point as control and the midpoint as end smooths the line: from
				// px 10 to x 20 the curve ends at 15.
				path.quadTo(px, py, (x + px) / 2, (y + py) / 2);
				px = x;
				py = y;
			}
			this.invalidate();
			return true;
		}
		// Other actions are not consumed, and the stroke stays in the list.
		return false;
	}

	protected boolean isRemove() {
		return isRemove;
	}

	protected void setRemove(boolean isRemove) {
		this.isRemove = isRemove;
	}

	void undoPaths() {
		if (pathList.size() > 0) {
			pathList.remove(pathList.get(pathList.size() - 1));
			this.invalidate();
		}
	}

	// 清空
	void reset() {
		// With no strokes, the next onDraw shows the whole top image over the bottom one.
		for (int i = 0; i < pathList.size(); i++) {
			pathList.clear();
		}
		this.invalidate();
	}


	//交换图片
	void switchImages() {

		// pathList is kept, so the existing strokes now mask the other image, and topBitmap keeps
		// its old size.
		CoordinatesView temp = coorBottom;
		coorBottom = coorTop;
		coorTop = temp;
		Bitmap tempTop;

		tempTop = bottomBitm;
		bottomBitm = topOrigBitmap;
		topOrigBitmap = tempTop;
		drawLayers();

		this.invalidate();
	}

	//获取最终图片
	Bitmap getFinalImage() {

		if (topBitmap!=null) {
			// The output has topBitmap's size and both images are centred in it: a 1000-wide
			// bottom image on an 800-wide output starts at x -100 and is cropped.
			Bitmap combinedImage = Bitmap.createBitmap(topBitmap.getWidth(), topBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(combinedImage);
			topCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			topCanvas.drawColor(Color.BLACK);
			for (int i = 0; i < pathList.size(); i++) {
				pathList.get(i).draw(topCanvas);
			}
			// Reads the images from the views directly, not from the cached bitmap fields.
			topCanvas.drawBitmap(coorTop.getImage(), 0, 0, alphaTransPaint);
			canvas.drawBitmap(coorBottom.getImage(), canvas.getWidth() * 0.5f - coorBottom.getImage().getWidth() * 0.5f, canvas.getHeight() * 0.5f - coorBottom.getImage().getHeight() * 0.5f, null);
			canvas.drawBitmap(topBitmap, canvas.getWidth() * 0.5f - topBitmap.getWidth() * 0.5f, canvas.getHeight() * 0.5f - topBitmap.getHeight() * 0.5f, null);

			return combinedImage;
		} else {
			Bitmap combinedImage = Bitmap.createBitmap(topBitmap.getWidth(), topBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(combinedImage);
			canvas.drawBitmap(bottomBitm, 0, 0, null);
			canvas.drawBitmap(topBitmap, 0, 0, null);
			return  null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A zero spec size falls back to the view's current size.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (width == 0) {
			width = this.getWidth();
		}
		
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (height == 0) {
			height = this.getHeight();
		}
		if ( count == 0) {
			count++;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
}

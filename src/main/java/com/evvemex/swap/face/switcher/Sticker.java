/*
 * Keeps one sticker's placement over an image (centre in unscaled image units, angle in degrees,
 * its own scale) and turns screen touches into moves, turns and resizes. Each hit test subtracts
 * the image's left and top from the touch, rotates the point back by the sticker angle around the
 * scaled centre, and then checks it against an unrotated box. A hit stores the touch point or
 * starting angle that setCenterXY or setAngle later treat as the previous value, so a hit test has
 * to come before a drag.
 */
package com.evvemex.swap.face.switcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class Sticker {
	/**
	 * Bitmap that is drawn; its size sets stickerWidth and stickerHeight once, in the constructor.
	 */
	Bitmap sticker;
	Bitmap originalSticker;
	Bitmap rotateButton;
	Bitmap cancelButton;
	Context context;

	/**
	 * Supplies the view scale, the left/top offset and the width/height bounds used by every
	 * coordinate conversion here.
	 */
	Image imageClass;
	/**
	 * Centre in image units; multiply by imageClass.getScaleFactor() and add getleft()/getTop() to
	 * get screen pixels.
	 */
	float cX, cY;
	float stickerWidth, stickerHeight;
	/**
	 * angle is in degrees and scaleFactor multiplies the sticker's own size, on top of the image
	 * scale.
	 */
	float angle = 0, scaleFactor = 1; // default values
	/**
	 * Values from the last touch; preangle is paired with setAngle and prevX/prevY with
	 * setCenterXY.
	 */
	float preangle = 0, prevX, prevY, prevXZoom, prevYZoom, prevXAngle,
			prevYAngle;
	boolean isTouched;
	/**
	 * Starts at 255, the top of the 0–255 alpha range.
	 */
	int opacity=255;
	int previousOpacity=255;

	/**
	 * The context is cast to EditScreenActivity in setAngle and setTouched, so it has to be one.
	 */
	public Sticker(Context con, Bitmap stick, float cX, float cY, Image image) {

		context = con;
		sticker = stick;
		this.cX = cX;
		this.cY = cY;
		imageClass = image;
		stickerWidth = sticker.getWidth();
		stickerHeight = sticker.getHeight();
		rotateButton = BitmapFactory.decodeResource(con.getResources(),
				R.drawable.rotate);
		cancelButton = BitmapFactory.decodeResource(con.getResources(),
				R.drawable.delet);
		// Mutable ARGB_8888 copy of the incoming bitmap, kept next to sticker.
		originalSticker = stick.copy(Bitmap.Config.ARGB_8888, true);

		Log.i("tag", "centre x " + cX + " cy " + cY);
	}

	/**
	 * Rotating Sticker work start
	 */

	public boolean isRotateButtonTouch(float x, float y) {

		// Rotate button is centred on the sticker's bottom-right corner (centre plus half the
		// scaled width and height), widened by half the button size on each side. The negative
		// angle undoes the sticker's rotation, so the box test happens in the sticker's unrotated
		// frame.
		double cos_angle = Math.cos(-angle * Math.PI / 180);

		double sin_angle = Math.sin(-angle * Math.PI / 180);

		// left bound of the rotate button

		double xl = cX * imageClass.getScaleFactor() + (stickerWidth * scaleFactor)
				* 0.5 * imageClass.getScaleFactor() - 0.5f
				* rotateButton.getWidth();

		// right bound of the rotate button

		double xr = cX * imageClass.getScaleFactor() + (stickerWidth * scaleFactor)
				* 0.5 * imageClass.getScaleFactor() + 0.5f
				* rotateButton.getWidth();

		double yt = cY * imageClass.getScaleFactor() + (stickerHeight * scaleFactor)
				* 0.5 * imageClass.getScaleFactor() - 0.5f
				* cancelButton.getHeight();

		double yb = cY * imageClass.getScaleFactor() + (stickerHeight * scaleFactor)
				* 0.5 * imageClass.getScaleFactor() + 0.5f
				* cancelButton.getHeight();

		// get the touch coordinates
		float x1 = (x - imageClass.getleft());
		float y1 = (y - imageClass.getTop());

		// rotate the touch point back around the sticker centre
		double rx = (imageClass.getScaleFactor() * cX)
				+ ((x1 - (cX * imageClass.getScaleFactor())) * cos_angle)
				- ((y1 - (cY * imageClass.getScaleFactor())) * sin_angle);

		// Standard 2D rotation about the scaled centre: rx = c + dx·cos − dy·sin, ry = c + dx·sin
		// + dy·cos.
		double ry = (cY * imageClass.getScaleFactor())
				+ (sin_angle * (x1 - (cX * imageClass.getScaleFactor())))
				+ (cos_angle * (y1 - (cY * imageClass.getScaleFactor())));

		if ((xl <= rx && rx <= xr) && (yt <= ry && ry <= yb)) {

			Log.i("touch",
					"rotate  true x " + rx + " y " + ry + " leftx " + xl
							+ " rightx " + xr + " topy " + yt + " bottomy " + yb);
			prevXZoom = x;
			prevYZoom = y;

			// Starting angle from centre to finger in screen pixels; later setAngle calls add only
			// the change from this value.
			preangle = rotationAngle(cX * imageClass.getScaleFactor()
					+ imageClass.getleft(), cY * imageClass.getScaleFactor()
					+ imageClass.getTop(), x, y);
			Log.i("touch", "set rotate touch true" + preangle);
			return true;
		}

		Log.i("touch",
				"rotate  false x " + rx + " y " + ry + " leftx " + xl
						+ " rightx " + xr + " topy " + yt + " bottomy " + yb);
		return false;
	}

	/**
	 * Same test as the rotate button, but the box sits on the top-left corner (centre minus half
	 * the scaled size).
	 */
	public boolean isCancelButtonTouch(float x, float y) {

		double cos_angle = Math.cos(-angle * Math.PI / 180);

		double sin_angle = Math.sin(-angle * Math.PI / 180);

		// left bound of the cancel button

		double xl = cX * imageClass.getScaleFactor() - (stickerWidth * scaleFactor)
				* 0.5 * imageClass.getScaleFactor() - 0.5f
				* cancelButton.getWidth();

		// right bound of the cancel button

		double xr = cX * imageClass.getScaleFactor() - (stickerWidth * scaleFactor)
				* 0.5 * imageClass.getScaleFactor() + 0.5f
				* cancelButton.getWidth();

		double yt = cY * imageClass.getScaleFactor() - (stickerHeight * scaleFactor)
				* 0.5 * imageClass.getScaleFactor() - 0.5f
				* cancelButton.getHeight();

		double yb = cY * imageClass.getScaleFactor() - (stickerHeight * scaleFactor)
				* 0.5 * imageClass.getScaleFactor() + 0.5f
				* cancelButton.getHeight();

		// get the touch coordinates
		float x1 = (x - imageClass.getleft());

		float y1 = (y - imageClass.getTop());

		// rotate the touch point back around the sticker centre
		double rx = (imageClass.getScaleFactor() * cX)
				+ ((x1 - (cX * imageClass.getScaleFactor())) * cos_angle)
				- ((y1 - (cY * imageClass.getScaleFactor())) * sin_angle);

		double ry = (cY * imageClass.getScaleFactor())
				+ (sin_angle * (x1 - (cX * imageClass.getScaleFactor())))
				+ (cos_angle * (y1 - (cY * imageClass.getScaleFactor())));

		if ((xl <= rx && rx <= xr) && (yt <= ry && ry <= yb)) {
			prevXAngle = x;
			prevYAngle = y;
			Log.i("touch", "set cancel touch true");
			return true;
		}

		Log.i("touch",
				"cancle  false x " + rx + " y " + ry + " leftx " + xl
						+ " rightx " + xr + " topy " + yt + " bottomy " + yb);
		return false;
	}

	/**
	 * Half-diagonal of the sticker at scale 1 on screen: a 100×100 sticker with image scale 1
	 * gives sqrt(50²+50²) ≈ 70.7.
	 */
	protected double getHypon() {
		float halfWidth, halfHeight;
		halfHeight = getStickerHeight() * 0.5f * imageClass.getScaleFactor();
		halfWidth = getStickerWidth() * 0.5f * imageClass.getScaleFactor();

		return Math.sqrt(Math.pow(halfHeight, 2) + Math.pow(halfWidth, 2));
	}

	/**
	 * Screen distance from the sticker centre to the touch point.
	 */
	protected double getNewHypon(float x, float y) {
		float top, left;
		left = x - imageClass.getleft() - getcX()* imageClass.getScaleFactor();
		top = y - imageClass.getTop() - getcY()* imageClass.getScaleFactor() ;

		return Math.sqrt(Math.pow(left, 2) + Math.pow(top, 2));
	}

	protected float setScale(float x, float y) {
		double newHypon = getNewHypon(x, y);
		double oldHypon = getHypon();
		// Ratio of finger distance to the unscaled half-diagonal, so dragging a corner sets its
		// distance. With the 70.7 example, a finger 141.4 px from the centre gives scale 2.
		scaleFactor = (float) (newHypon / oldHypon);
		return scaleFactor;
	}

	/**
	 * Transforming sticker work started here
	 */

	// sticker touch check
	public boolean isTouched(float x, float y) {

		// Body of the sticker: the box is the sticker scaled by both its own scale and the image
		// scale, tested in the unrotated frame.
		double cos_angle = Math.cos(-angle * Math.PI / 180);

		double sin_angle = Math.sin(-angle * Math.PI / 180);

		// bounds of the unrotated sticker

		double xl = cX * imageClass.getScaleFactor() - stickerWidth * 0.5
				* scaleFactor * imageClass.getScaleFactor();

		double xr = cX * imageClass.getScaleFactor() + stickerWidth * 0.5
				* scaleFactor * imageClass.getScaleFactor();

		double yt = cY * imageClass.getScaleFactor() - stickerHeight * 0.5
				* scaleFactor * imageClass.getScaleFactor();

		double yb = cY * imageClass.getScaleFactor() + stickerHeight * 0.5
				* scaleFactor * imageClass.getScaleFactor();

		// get the touch coordinates
		float x1 = (x - imageClass.getleft());
		float y1 = (y - imageClass.getTop());

		// rotate the touch point back around the sticker centre
		double rx = (imageClass.getScaleFactor() * cX)
				+ ((x1 - (cX * imageClass.getScaleFactor())) * cos_angle)
				- ((y1 - (cY * imageClass.getScaleFactor())) * sin_angle);

		double ry = (cY * imageClass.getScaleFactor())
				+ (sin_angle * (x1 - (cX * imageClass.getScaleFactor())))
				+ (cos_angle * (y1 - (cY * imageClass.getScaleFactor())));

		if ((xl <= rx && rx <= xr) && (yt <= ry && ry <= yb)) {

			Log.i("touch ",
					"stiker touch true x " + x1 + " y " + y1 + " leftx " + xl
							+ " rightx " + xr + " topy " + yt + " bottomy " + yb);
			// Sets the anchor that the first setCenterXY call measures against.
			prevX = x;
			prevY = y;
			isTouched = true;
			return true;
		}

		Log.i("touch",
				"stiker touch false x " + x1 + " y " + y1 + " leftx " + xl
						+ " rightx " + xr + " topy " + yt + " bottomy " + yb);

		return false;
	}

	/*
	 * The Sticker moves around according to the touch, its centre kept
	 * inside the image.
	 */

	public void setCenterXY(float x, float y) {

		// Screen-pixel movement since the last call; dividing by the image scale turns it into
		// image units. At scale 2, a 10 px move to the right adds 5 to cX.
		float dx = prevX - x;
		float dy = prevY - y;

		cX = cX - dx / imageClass.getScaleFactor();
		cY = cY - dy / imageClass.getScaleFactor();

		/*
		 * outside bounds condition
		 */
		cX = cX > 0 && cX < imageClass.width ? cX : ((cX <= 0) ? 0 : imageClass.width);
		// Clamps the centre to [0, width] and [0, height], so half of the sticker can still hang
		// past an edge.
		cY = cY > 0 && cY < imageClass.height ? cY : ((cY <= 0) ? 0 : imageClass.height);

		// Moves the anchor, so each call applies only the newest step.
		prevX = x;
		prevY = y;
	}

	/**
	 * Adds the change in finger angle to angle. Crossing the ±180 jump (for example 179 to −179)
	 * adds −358, which looks the same on screen as +2.
	 */
	public void setAngle(float x, float y) {

		float newAngle = rotationAngle(cX * imageClass.getScaleFactor()
				+ imageClass.getleft(), cY * imageClass.getScaleFactor()
				+ imageClass.getTop(), x, y);
		float da = newAngle - preangle;
		preangle = newAngle;
		angle = angle + da;
		Log.i("setangle", "angle " + angle + " da " + da);
		((EditScreenActivity) context).edit_view.invalidate();
	}

	/**
	 * Direction from (X2,Y2) towards (X1,Y1) in degrees, in the range −180 to 180.
	 */
	private float rotationAngle(float X1, float Y1, float X2, float Y2) {

		return (float) Math.toDegrees(Math.atan2((Y1 - Y2), (X1 - X2)));
	}

	// methods

	public float getScaleFactor() {
		return scaleFactor;
	}

	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public float getAngle() {
		return angle;
	}

	public float getStickerWidth() {
		return stickerWidth;
	}

	public float getStickerHeight() {
		return stickerHeight;
	}

	public Bitmap getSticker() {
		return sticker;
	}

	public float getcX() {
		return cX;
	}

	public void setcX(float cX) {
		this.cX = cX;
	}

	public float getcY() {
		return cY;
	}

	public void setcY(float cY) {
		this.cY = cY;
	}

	protected boolean isTouched() {
		return isTouched;
	}

	/**
	 * Besides storing the flag, this asks the edit view to rebuild its sticker drawing and redraw.
	 */
	protected void setTouched(boolean isTouched) {
		this.isTouched = isTouched;
		((EditScreenActivity) context).edit_view.drawStickers();
		((EditScreenActivity) context).edit_view.invalidate();
		Log.i("touch", "set touched on " + this + " state " + isTouched);
	}

	protected int getOpacity() {
		return opacity;
	}

	protected void setOpacity(int opacity) {
		this.opacity = opacity;
	}
	protected void dontSetOpacity(int opacity){
		this.opacity=opacity;
	}
}

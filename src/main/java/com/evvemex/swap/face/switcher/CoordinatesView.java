/*
 * Shows a photo placed so its first detected face lines up with an ImageMarker guide, and lets the
 * user drag it with one finger, pinch to scale it and twist two fingers to rotate it. The
 * constructor runs face detection, derives the starting scale from the face's eye distance and
 * sets imagecenterX and imagecenterY so the face sits under the marker's midpoint. onTouch and
 * ScaleListener change the shared centre, scaleFactor and angle, which onDraw applies around the
 * image centre before drawing the marker overlay. getBitmapFromView and getBitmap render to
 * bitmaps 80% of the screen tall.
 */
package com.evvemex.swap.face.switcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.FaceDetector;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class CoordinatesView extends View implements View.OnTouchListener{
	float drawingPointX;
	
	/**
	 * Eye midpoints per face; only index 0 is read, and setImagedetect keeps the arrays at least
	 * one long.
	 */
	float[] coordX1, coordY1;
	boolean isCapture;
	int screenWidth, screenHeight;
	float prevX, prevY, prevAngle, newAngle;
	ImageMarker markerImage;
	float scaleFactor = 1f;
	Bitmap image, originalBitmap;
	float eye1x=140,eye2x=363,eye1y=144, eye2y=144, image_eye_distance=223;
	float disX, disY, imagecenterY, imagecenterX, drawingPointY;
	float angle=0;
	float coordinatesf;
	ScaleGestureDetector detector;
	float[] eye_distance;
	Canvas transCanvas;
	Context context;
	float eyedistance;
	int measureCount;
	int no_of_face_detected=0;
	
	
		/**
		 * Order matters: the screen size is read before setImagedetect, whose no-face fallback
		 * uses it, and detection runs before eye_distance[0] is read.
		 */
		public CoordinatesView(Context context, Bitmap image,float scaleRatio) {
			super(context);
			 
			this.context=context;
			this.image=image;
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			 screenWidth = metrics.widthPixels;
			 screenHeight = metrics.heightPixels;
			setImagedetect(image);
			 originalBitmap = image;
			 Log.i("tag", "originalbitmap "+originalBitmap);
			 coordinatesf=((screenWidth)*scaleRatio)/image_eye_distance;
			 Log.i("cor","after coordinate size h"+screenWidth+" w "+screenHeight+" human w "+image.getWidth()+" human h "+image.getHeight()+" eyedis "+eye_distance[0]);
			 detector=new ScaleGestureDetector(context,new ScaleListener());
			 setOnTouchListener(this);
			 // coordinatesf multiplied back by 223 leaves screenWidth*scaleRatio over the eye
			 // distance; e.g. 1080 wide, ratio 0.5 and eyes 60 px apart give 540/60 = 9.
			 scaleFactor = image_eye_distance*coordinatesf/ eye_distance[0];
			 	 
			 markerImage= new ImageMarker(context,image,scaleFactor,coordinatesf, screenWidth,(int) (screenHeight*0.8f));
			 
			 // Puts the face midpoint on the marker midpoint: marker midX 540, face x 200 and
			 // width 600 give 540-200+300 = 640, so the left edge is 340 and the face sits at 540.
			 imagecenterX = markerImage.getMidX()-coordX1[0] + image.getWidth()*0.5f;
			 imagecenterY = markerImage.getMidY()-coordY1[0] + image.getHeight()*0.5f;
		 }
		
		protected Bitmap getImage() {
			return image;
		}

		protected void setImage(Bitmap image) {
			this.image = image;
		}
		
	@Override
	 protected void onDraw(Canvas canvas) {

		
		super.onDraw(canvas);
		Log.i("tag", "inside draw originalbitmap "+originalBitmap);
		if(originalBitmap!=null){
		    // save and restore keep the scale and rotation, both pivoting on the image centre, off
		    // the marker overlay drawn afterwards.
		    canvas.save();
			canvas.scale(scaleFactor, scaleFactor, imagecenterX,imagecenterY);
			canvas.rotate(angle,imagecenterX ,imagecenterY );
			canvas.drawBitmap(originalBitmap, imagecenterX - originalBitmap.getWidth()*0.5f+(imagecenterX-markerImage.getMidX())*0.5f,
				 imagecenterY - originalBitmap.getHeight()*0.5f+(imagecenterY-markerImage.getMidY())*0.5f, null);
			canvas.restore();
			// isCapture leaves out the overlay while getBitmapFromView renders.
			if(!isCapture)
			 canvas.drawBitmap(markerImage.coordinateImg,markerImage.canvasWidth*0.5f-markerImage.coordinateImg.getWidth()*0.5f,markerImage.canvasHeight*0.5f-markerImage.coordinateImg.getHeight()*0.5f, null);
		}
	}
	
		/**
		 * A one-finger ACTION_DOWN returns false outside the image, so the rest of that gesture is
		 * not delivered here and only drags starting on the image move it.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if (event.getPointerCount()==1)
			{
				switch (event.getAction()){
				case (MotionEvent.ACTION_DOWN):
					if(isTouch(event.getX(), event.getY()))
						return true;
					else
						return false;
				case (MotionEvent.ACTION_MOVE):
					// Deltas are divided by scaleFactor; a 30 px move at scale 3 shifts the centre
					// by 10.
					positionX(event);
					positionY(event);
					invalidate();
					return true;
				}
				return false;
			}
			else
			{  
				// With two or more pointers the scale detector sees every event, and the angle
				// between the first two pointers drives rotation.
				detector.onTouchEvent( event );
				int action = event.getAction();
	    		 if (action == MotionEvent.ACTION_DOWN) {
	    		   prevAngle = 0;
	    		   return true;
	    		  } else if (action == MotionEvent.ACTION_MOVE) {
	    		   newAngle = rotationAngle(event);
	    		   float dA = (newAngle - prevAngle);
	    		   setAngle(dA);
	    		   prevAngle = newAngle;
	    		   Log.d("angle","new "+newAngle+" pre "+prevAngle+" dA "+dA);
	    		   invalidate();
	    		   return true;
	    		  }
	    		 
			}
			return false;
		}
		
		/**
		 * Angle of the line from pointer 1 to pointer 0 in degrees, between -180 and 180 as atan2
		 * gives it.
		 */
		private float rotationAngle(MotionEvent event) {
			  double delta_x = (event.getX(0) - event.getX(1));
			  double delta_y = (event.getY(0) - event.getY(1));
			  double radians = Math.atan2(delta_y, delta_x);
			  return (float) Math.toDegrees(radians);
			 }
		
		/**
		 * The computed width and height only feed the log; super.onMeasure sets the real size, and
		 * measureCount limits the detailed log to the first call.
		 */
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	       int width;
	       int height;
	       
	       //Measure Width
	       if (MeasureSpec.getSize(widthMeasureSpec) == 0) 
	          width = getWidth();
	       else 
	          width = MeasureSpec.getSize(widthMeasureSpec);
	       
	       //Measure Height
	       if (MeasureSpec.getSize(heightMeasureSpec) == 0) 
	           height = getHeight();
	        else 
	           height =  MeasureSpec.getSize(heightMeasureSpec);
	       
	        if(measureCount==0) 
	         {
	        	
	        	Log.i("kbc","initial imagecenterX "+imagecenterX+" imagecenterY "+imagecenterY);
	        	Log.i("kbc"," coordx "+coordX1[0]+" coordY1[0] "+coordY1[0]+"image w "+originalBitmap.getWidth()+
	        			"image h "+originalBitmap.getHeight()+" marker midx "+markerImage.getMidX()+
	        			" marker mid y "+ markerImage.getMidY());
	        	 measureCount++;
	        }
	       Log.i("onmeas","onmeasure called w"+width+" h "+height);
	       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	 }
		
		public void  positionX(MotionEvent event) {
			   float newX = event.getX();
			   float dx = prevX - newX;
			   imagecenterX -= (dx/scaleFactor);
			   prevX = newX;
			  }
		
		public void  positionY(MotionEvent event) {
			  float newY = event.getY();
			  float dy = prevY - newY;
			  imagecenterY -= (dy/scaleFactor);
			  prevY = newY; 
			  Log.d("kbc","imagecenterY "+ imagecenterY );
			 }
		
		/**
		 * Hit test on the axis-aligned bounds at the current scale, ignoring rotation; centre 500,
		 * width 200 and scale 1.5 give 350 to 650. A hit also stores the touch as the drag start.
		 */
		public boolean isTouch(float x, float y) {
			 double left = imagecenterX-(originalBitmap.getWidth()*scaleFactor)/2;
			 
			 double right = imagecenterX+(originalBitmap.getWidth()*scaleFactor)/2;
			 double top = imagecenterY-(originalBitmap.getHeight()*scaleFactor)/2;
			 double bottom = imagecenterY+(originalBitmap.getHeight()*scaleFactor)/2;
			 Log.i("istouch","imagecenterX "+imagecenterX+" imagecenterY "+imagecenterY);
			 if((left<=x && x<=right) && (top<=y && y<=bottom))
			 {    
				 Log.i("istouch","touch true");
				 prevX = x;
				 prevY = y;
				 return true;
			 }
			 else
			 {
				 Log.i("istouch","touch false");
				return false;
			 }
		}	 
		
		protected float getScaleFactor()
		 {
		    return scaleFactor;
		 }
		
		protected float getAngle() {
		    return angle;
		 }

		/**
		 * Steps beyond 20 degrees either way are dropped, which also absorbs the atan2 wrap, e.g.
		 * 179 to -179 gives dA -358.
		 */
		public void setAngle(float dA)
		{
		    // Ignore sudden jumps in rotation
		    if(dA > 20 || dA < -20)
		    	return;
		     else 
		    	angle+=dA;
		 }
		
		 /**
		  * Offset from the marker canvas centre to the image centre; positive when the image
		  * centre lies left of it, as getDisY is when it lies above.
		  */
		 protected float getDisX() {
		        return markerImage.canvasWidth*0.5f-imagecenterX;
		   }
		 
		 protected float getCenterX()
		 {
			 return imagecenterX;
			 
		 }
		 
		 protected float getCenterY()
		 {
			 return imagecenterY;
			 
		 }

		 protected float getDisY() {
		     return markerImage.canvasHeight*0.5f-imagecenterY;
	      }
		 
		 class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
			{
				 
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					scaleFactor*= detector.getScaleFactor();
					postInvalidate();
					return true;
				}
			}
		
		 /**
		  * Runs FaceDetector on the bitmap from PhotoEffects.toGrayscale for up to ten faces,
		  * recycling that bitmap after findFaces. With no face, one fallback is built from the
		  * screen size, e.g. on 1080x1920 eyes 356.4 apart at (540, 480).
		  */
		 public void setImagedetect(Bitmap bitmap){
			 no_of_face_detected=0;
			 Log.i("tag", " editBitmap null "+bitmap);
			 Bitmap bmpFD = PhotoEffects.toGrayscale(bitmap);
				Log.i("size","bit w "+bitmap.getWidth()+"bit h "+bitmap.getHeight()+
						" bmpfd w "+bmpFD.getWidth()+" bmpfd h "+bmpFD.getHeight());
				 int MAX_FACES = 10;
				 FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
				 FaceDetector faceDetector = new FaceDetector(bmpFD.getWidth(), bmpFD.getHeight(), MAX_FACES);
				    no_of_face_detected = faceDetector.findFaces(bmpFD, faces);
				    coordX1=new float[no_of_face_detected];
				    coordY1=new float[no_of_face_detected];
				    eye_distance=new float[no_of_face_detected];
				    System.gc();
					if (bmpFD != null && ! bmpFD.isRecycled()) 	
					 {
		                    bmpFD.recycle();
					 }
				    
				    Log.d("FaceSwap", "No. of facedetected "+no_of_face_detected);
				    
				    if(no_of_face_detected!=0)
				    for (int i=0; i<no_of_face_detected; i++) {
				    	FaceDetector.Face face = faces[i];
				    	PointF mp= new PointF(); 
				    	face.getMidPoint(mp);
				    	eye_distance[i]=face.eyesDistance();
				    	coordX1[i]=mp.x;
				    	coordY1[i]=mp.y;
				    	}
				    // No face found: fall back to a default position based on the screen size
				    if(no_of_face_detected==0)
				    {
				    	coordX1=new float[1];
				    	coordY1=new float[1];
				    	eye_distance=new float[1];
				    	eye_distance[0]=screenWidth*0.33f;
				    	coordX1[0]=screenWidth*0.5f;
				    	coordY1[0]=screenHeight*0.25f;
				    	Log.i("tag"," eyedistance "+eye_distance[0]+" coordx1 "+coordX1[0]+" coordy "+coordY1[0]+" w "+screenWidth);
				    	
				    }
				    invalidate();
				    
		 }
		 protected float getDrawingPointX() {
				return drawingPointX;
			}

			protected void setDrawingPointX(float drawingPointX) {
				this.drawingPointX = drawingPointX;
			}

			protected float getDrawingPointY() {
				return drawingPointY;
			}

			protected void setDrawingPointY(float drawingPointY) {
				this.drawingPointY = drawingPointY;
			}
			/**
			 * draw runs synchronously into the new bitmap while isCapture is set, so the overlay
			 * is left out; white fills in when there is no background, and any exception gives
			 * null.
			 */
			public Bitmap getBitmapFromView() {
				isCapture=true;
				invalidate();
			    try
			    {
			    Bitmap map = Bitmap.createBitmap(this.getWidth(),(int)(screenHeight*0.8f), Bitmap.Config.ARGB_8888);
			    // Get the View's Canvas
			    Canvas canvas = new Canvas(map);
			    // Get View's background and draw on canvas, if any
			    Drawable backgroundDrawable = this.getBackground();
			    if (backgroundDrawable != null)
			        backgroundDrawable.draw(canvas);
			    else
			        canvas.drawColor(Color.WHITE);
			    // Now draw the View in which we are interseted
			    this.draw(canvas);
			    drawingPointX=markerImage.getEye1x();
			    isCapture=false;
			    return map;
			    }
			    catch(Exception e)
			    {
			    	e.printStackTrace();
			    }
			    return null;
			   
			}

			/**
			 * Resets the centre to its constructor values, ignores angle and puts the face y on
			 * the marker midY; scaling pivots on that line, so the face stays there at any
			 * scaleFactor.
			 */
			public Bitmap getBitmap() {
				invalidate();
				 
			    Bitmap map = Bitmap.createBitmap(screenWidth,(int)(screenHeight*0.8f), Bitmap.Config.ARGB_8888);
			    
			    Canvas canvas = new Canvas(map);
			        canvas.save();
					imagecenterX = markerImage.getMidX()-coordX1[0] + originalBitmap.getWidth()*0.5f;
					imagecenterY = markerImage.getMidY()-coordY1[0] + originalBitmap.getHeight()*0.5f;
				    canvas.scale(scaleFactor, scaleFactor, screenWidth*0.5f,markerImage.getMidY());
					canvas.drawBitmap(originalBitmap, map.getWidth()*0.5f - originalBitmap.getWidth()*0.5f,
							 markerImage.getMidY()-coordY1[0], null);
					canvas.restore();
					return map;
			}
			/**
			 * The constructor sets image and originalBitmap to one object, so image is recycled
			 * only if still live; once originalBitmap is null, later calls do nothing.
			 */
			void destroyBitmaps()
			 {
			    if(originalBitmap!=null && ! originalBitmap.isRecycled())
			    { 
			     originalBitmap.recycle();
			     originalBitmap=null;
			     
			     if(image!=null && !image.isRecycled())
			     {
			      image.recycle();
			     }
			      image = null;
			      if(markerImage!=null)
			    	  markerImage.destroyBitmaps();
			      
			    }
			 }
	}

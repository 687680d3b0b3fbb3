/*
 * Keeps decoded photos and MediaStore micro thumbnails in a size-bounded LRU map keyed by the path
 * string, and loads misses off the UI thread. loadBitmap checks the map first and shows a hit at
 * once. On a miss, unless whichPage is true, it hands a BitmapLoaderRun to an eight-thread pool.
 * That task decodes a scaled file (TYPE_IMAGE) or a thumbnail (any other type), stores it and
 * posts it to the ImageView on the UI thread. The context field is shared by all loads and
 * overwritten by each loadBitmap call, so pool threads read whichever context came last.
 */
package com.evvemex.swap.face.switcher;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Cache {

 /**
  * Only TYPE_IMAGE selects getPhoto; every other imageType, TYPE_THUMB included, goes to
  * getThumbPhoto.
  */
 public static int
	    TYPE_IMAGE = 2,
	    TYPE_THUMB = 1;
 

 
 	public Context context;
	    public Bitmap defaultImage;
		  ContentResolver cr;
		  /**
		   * Budget in the units sizeOf returns; at 4 per pixel it holds about 3,080,192 pixels,
		   * e.g. about 77 bitmaps of 200x200.
		   */
		  int size = 12320768;
		  int which;
		  static Cache cache;
		private static final int CORE_POOL_SIZE = 8;    
	    private static final int MAXIMUM_POOL_SIZE = 8;
	    private static final int KEEP_ALIVE_TIME = 1;
	    private static TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
	    private final BlockingQueue<Runnable> mDownloadWorkQueue;
	    private final ThreadPoolExecutor mDownloadThreadPool;
	    private LruCache<String, Bitmap> mBitmapCache;
	    private List<String> mCurrentTasks;
	 
	    public Cache() {
	    	Log.d("mcache","mcache size "+size);
	        mDownloadWorkQueue = new LinkedBlockingQueue<Runnable>();
	        // Core and maximum sizes are both 8 and the queue is unbounded, so at most eight loads
	        // run at once and the rest wait in FIFO order.
	        mDownloadThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE,MAXIMUM_POOL_SIZE,
	        		           KEEP_ALIVE_TIME,KEEP_ALIVE_TIME_UNIT,mDownloadWorkQueue);
	        mBitmapCache = new LruCache<String, Bitmap>(size)
	        {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					
					// Charges 4 bytes per pixel whatever the bitmap's config, e.g. 100x100 costs
					// 40,000.
					return value.getHeight()*value.getWidth()*4;
				}
				@Override
				protected void entryRemoved(boolean evicted, String key,
						Bitmap oldValue, Bitmap newValue) {
					Log.i("lrucache","evicted "+evicted+" key "+key+" oldvalue "+oldValue +" newvalue "+newValue);
					super.entryRemoved(evicted, key, oldValue, newValue);
				}
	        };
	        // Pool threads add and remove keys at once, so the list is synchronized.
	        mCurrentTasks = Collections.synchronizedList(new ArrayList<String>());
	    }
	    
	    /**
	     * Takes the instance from RetainCache only while the static field is null, so the context
	     * matters only on that first call and later calls return the same object.
	     */
	    public static Cache getInstance(Context context)
	    {
	    	if(cache==null)
	    	{
	    		RetainCache retainCache=RetainCache.getOrCreateRetainableCache(context);
	           	cache=retainCache.mRetainedCache;
	           	retainCache.mRetainedCache=cache;
	    	}
	    	return cache;
	    }
	 
	    /**
	     * Stores only when the key is absent, so an existing bitmap for the path is kept and the
	     * new one is dropped.
	     */
	    private void addBitmapToCache(String imageUrl,Bitmap bitmap) {
	    	Log.i("add","add calling "+getBitmapFromCache(imageUrl));
	    	if (getBitmapFromCache(imageUrl) == null) {
	    		
	    		mBitmapCache.put(imageUrl,bitmap);
	    		Log.i("add","addBitmapToCache called isavail "+getBitmapFromCache(imageUrl));
	    	}
	    }
	 
	    /**
	     * A null key never reaches the LRU map; the launcher icon is decoded afresh each time,
	     * which needs context already set by loadBitmap.
	     */
	    private Bitmap getBitmapFromCache(String imageUrl) {
	    	Log.d("temp","key "+imageUrl);
	    	if(imageUrl==null)
	    		return  BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
	        return mBitmapCache.get(imageUrl);
	    }
	 
	    /**
	     * Returns at once: a hit is shown synchronously, a miss with whichPage false is queued on
	     * the pool, and a miss with whichPage true leaves the ImageView unchanged.
	     */
	    public void loadBitmap(String imageUrl,ImageView imageView,Context context,int reqWidth,int reqHeight,boolean whichPage,int imageType) {
	    	Log.i("bitmap","path in loading"+imageUrl+" width "+reqWidth);
	    	// Set before the lookup because getBitmapFromCache, getPhoto and the UI-thread posting
	    	// all read this field.
	    	this.context=context;
	        final Bitmap cachedBitmap = getBitmapFromCache(imageUrl);
	        if (cachedBitmap != null) {
	        	Log.i("bitmap","bitmap foud "+cachedBitmap+" "+imageUrl);
	        	 imageView.setImageBitmap(cachedBitmap);
	        } 
	        else {
	        	 Log.i("bitmap","bitmap not foud ,now loading it "+whichPage);
	        	if(!whichPage)
	        	 {
	        		 Runnable r=new BitmapLoaderRun(imageUrl,imageView,reqWidth, reqHeight, imageType);
	        		 mDownloadWorkQueue.add(r);
	        		 mDownloadThreadPool.execute(r);
	             }
	         }
	    }
	    
	    public void clear()
	    {
	    	mBitmapCache.evictAll();
	    }
	    
	    /**
	     * Decodes the file at the URI's string form, then shrinks it when either side is at least
	     * width. Scale maps the width to width, or the height when the width is smaller, and each
	     * side loses 20/density pixels. Example: 1000x800, width 200, density 2 gives scale 0.2
	     * and 190x150; 100x400 gives scale 0.5 and 40x190. Only width affects the result. A failed
	     * decode or any exception gives null.
	     */
	    Bitmap getPhoto(Uri uri,int width,int height){
	    	    
		    	Bitmap myBitmap = null;
		        float scale, marg,density;
		        	density = context.getResources().getDisplayMetrics().density;
		        	File imgFile = new File(""+uri);
				    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				    try {
				    	myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),bmOptions);
					    if (myBitmap != null) {
					       int bw = myBitmap.getWidth();
					       int bh = myBitmap.getHeight();
					    	if (((bw >= width) || (bh >= width))) // Scale down when either side reaches the requested width
					        {
					         if (bw >= width)
					         {
					          scale = width * 1.0F / (bw * 1.0F);
					         }
					          else
					             scale = width * 1.0F / (bh * 1.0F);
					         // E.g. width 0 gives scale 0, so both sides would be zero and the
					         // scale falls back to 1.
					         if (bw * scale <= 0)
					            scale = 1.0F;
					         if (bh * scale <= 0)
					            scale = 1.0F;
					         marg = 20.0f;
					        
					         myBitmap= Bitmap.createScaledBitmap(myBitmap, (int) (bw * scale - marg / density),
					        		 (int) (bh * scale - marg / density), false);
					        }
					    	Log.i("cache","found photo "+myBitmap);
							return myBitmap;     
				     }
					 else
						 return null; 
				 } catch (Exception e) {
					 e.printStackTrace();
					Log.i("cache","found photo null 2");
				 	return null;
				 	}              
				
	    }
	    
	    /**
	     * Finds the MediaStore row whose DATA column equals the URI's string form and requests the
	     * MICRO_KIND thumbnail for its _ID; width and height do not affect the result. No cursor
	     * or no row gives null. Needs cr to be set first.
	     */
	    Bitmap getThumbPhoto(Uri uri,int width,int height){
	    	Log.d("test"," calling thumb ");
    		Cursor cursor = cr.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
                     new String[] {"" + uri}, null );
	    	Bitmap bitmap=null;
    		if( cursor != null && cursor.moveToFirst()) {  
                long id = cursor.getLong( cursor.getColumnIndex(MediaStore.Images.Media._ID) );
                cursor.close();
               
                 bitmap=MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
               
    		} else if (cursor != null) {
    			cursor.close();
    		}
          return bitmap;          
		}
	    
	    /**
	     * Per-channel sums are kept in long so large bitmaps cannot overflow. Integer division
	     * truncates: a red of 255 and a red of 0 average to 127. A bitmap with no pixels leaves
	     * pixelCount at zero and throws ArithmeticException.
	     */
	    int getColor(Bitmap bm) // Average color of all pixels
	    {
	    	int mycolor = 0;
	    	long red = 0, green = 0, blue = 0, pixelCount = 0;
	    	for (int y = 0; y < bm.getHeight(); y++) {
			    for (int x = 0; x < bm.getWidth(); x++) {
				        int color = bm.getPixel(x, y);
				        pixelCount = pixelCount + 1;
				        red = red + Color.red(color);
    				    green = green + Color.green(color);
    				    blue = blue + Color.blue(color);
				    	}
			  	}
	    	
			red = red / pixelCount;
			green = green / pixelCount;
			blue = blue / pixelCount;
			mycolor = Color.rgb((int) red, (int) green, (int) blue);
    		
	    return mycolor;
	    }
	    
	    /**
	     * Thumbnail-only AsyncTask: doInBackground fetches and caches on a worker thread,
	     * onPostExecute shows the result on the UI thread, and the key stays in mCurrentTasks from
	     * onPreExecute to onPostExecute whatever the outcome.
	     */
	    private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {
	    	private ImageView imageView;
	    	private String mImageKey;
	    	private int reqWidth,reqHeight;
	    	
	    	public BitmapLoaderTask(String imageUrl,ImageView imageView,int reqWidth,int reqHeight) {
	    		this.imageView=imageView;
	    		mImageKey=imageUrl;
	    		this.reqHeight=reqHeight;
	    		this.reqWidth=reqWidth;
	    	}
	 	 
	        @Override
	        protected void onPreExecute() {
	        	
	            mCurrentTasks.add(mImageKey);
	            
	        }
	 
	        @Override
	        protected Bitmap doInBackground(Void... params) {
	            try {
	            
					Bitmap bitmap=getThumbPhoto(Uri.parse(mImageKey),reqWidth,reqHeight);
					Log.i("bitmap","bitmap foud in loading "+bitmap);
				   
					
					if(bitmap!=null)
	                    addBitmapToCache(mImageKey, bitmap);
					return bitmap;
				} catch (Exception e) {
				
					e.printStackTrace();
					return null;
				}
	        }
	 
	        @Override
	        protected void onPostExecute(Bitmap bitmap) {
	            mCurrentTasks.remove(mImageKey);
	            if(bitmap!=null)
	            {
	            	imageView.setImageBitmap(bitmap);
	            	Log.i("bitmap","onpost bitmap "+bitmap+" "+mImageKey);
	            }
	        }
	    }
	    
	    /**
	     * Each polled runnable is taken out of the shared queue and the pool is asked to remove
	     * it, so loads not yet started are dropped; running loads carry on.
	     */
	    void removeAll()
	    {
	    	while(!mDownloadWorkQueue.isEmpty())
	    	{
	    		mDownloadThreadPool.remove(mDownloadWorkQueue.poll());	
	    	}
	    	mDownloadWorkQueue.clear();
	    	
	    }
	    
	    /**
	     * Adds its key to mCurrentTasks on start but removes it only when a bitmap is produced; a
	     * null result or an exception leaves the key listed and the ImageView unchanged.
	     */
	    private class BitmapLoaderRun implements Runnable {
	    	private ImageView imageView;
	    	private String mImageKey;
	    	private int reqWidth,reqHeight;
	    	int imageType;
	    	
	    	public BitmapLoaderRun(String imageUrl,ImageView imageView,int reqWidth,int reqHeight,int imageType) {
	    		this.imageView=imageView;
	    		mImageKey=imageUrl;
	    		this.reqHeight=reqHeight;
	    		this.reqWidth=reqWidth;
	    		this.imageType=imageType;
	    	}
	 	 
	        @Override
	        public void run() {
	        	
	            mCurrentTasks.add(mImageKey);
	         
	        	try {
		            if(imageType==TYPE_IMAGE)
		            {
					final Bitmap bitmap=getPhoto(Uri.parse(mImageKey),reqWidth,reqHeight);
		            if(bitmap!=null)
	                {
					   addBitmapToCache(mImageKey, bitmap);
					   mCurrentTasks.remove(mImageKey);
					   ((Activity)context).runOnUiThread(new Runnable() {
	                       public void run() {imageView.setImageBitmap(bitmap);}
	                   });
	                }
				  }
		            	else
		            	{
		            		
		            		final Bitmap bitmap=getThumbPhoto(Uri.parse(mImageKey),reqWidth,reqHeight);
		            		if(bitmap!=null)
		  	                {
							   addBitmapToCache(mImageKey, bitmap);
							   mCurrentTasks.remove(mImageKey);
							   ((Activity)context).runOnUiThread(new Runnable() {
			                       public void run() {imageView.setImageBitmap(bitmap);}
			                   });
		  	                }	
		            	}
	        	} catch (Exception e) {
					
					e.printStackTrace();
					
				}
	        }
	        
	    	}


}

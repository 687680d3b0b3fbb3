/*
 * Shows the images saved in the app-named folder on external storage as a swipeable pager, in
 * reverse of the folder's listing order, and lets the user share, delete or reopen the shown image
 * for editing. onCreate lists the folder and builds a PagerFragmentAdapter over that array, and
 * page index p always maps to file index length - 1 - p. The page listener, the click handler and
 * every page fragment repeat that same mapping, so all of them must change together. filePath
 * holds the shown file's path, and it is what shareMore sends.
 */
package com.evvemex.swap.face.switcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;

public class PrevWorkActivity extends FragmentActivity {

	ViewPager pager;
	String pathOfPhotos;
	int width , height ;
	PagerFragmentAdapter adapter;
	File[] listFiles;
	public static String EDIT_PATH = "edit_path"; 
	public static String IS_EDIT_TRUE = "is_edit_true";
	CirclePageIndicator pagerIndicator;
	String filePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.work_layout);
		// Page to open first, taken from the launching intent; without the extra it is 0, which
		// shows the last listed file.
		int currentPage = getIntent().getIntExtra(PhotoActivity.CURRENT_PAGE, 0);
		pager = (ViewPager)findViewById(R.id.pager);
		findViewById(R.id.share).setOnClickListener(clickListener);
		findViewById(R.id.delete).setOnClickListener(clickListener);
		findViewById(R.id.edit).setOnClickListener(clickListener);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Screen size in pixels is handed to the adapter, and each page decodes its image to full
		// width and 80% of this height.
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		// Folder path is external storage root, then the app name, then a trailing separator, so
		// file names can be appended directly.
		pathOfPhotos = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.app_name) + File.separator;
		File file = new File(pathOfPhotos) ;

		// Only a non-empty folder gets an adapter, an indicator and a starting page. A folder not made
		// yet lists as null.
		listFiles = file.listFiles();
		if(listFiles != null && listFiles.length > 0){
			adapter = new PagerFragmentAdapter(this, getSupportFragmentManager(),listFiles , width , height , pager);
			pager.setAdapter(adapter);
			// The starting page's file is the share path until a page change is reported (the
			// setCurrentItem below reports none, as the listener is set after it).
			filePath = adapter.listFiles[adapter.listFiles.length - 1 - currentPage].getAbsolutePath();
			pagerIndicator = (CirclePageIndicator)findViewById(R.id.pager_indicator);
			pagerIndicator.setViewPager(pager);
			pager.setCurrentItem(currentPage);
		}
		// Every callback is passed on to the indicator so its dots keep following the pager while
		// this listener also keeps filePath current.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int posi) {
				pagerIndicator.onPageSelected(posi);
				// Maps the selected page back to its file; with 5 files, page 1 gives index 5 - 1
				// - 1 = 3.
				filePath = adapter.listFiles[adapter.listFiles.length - 1 - pager.getCurrentItem()].getAbsolutePath();
				Log.i("filepath", "filepath is "+filePath);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				pagerIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				pagerIndicator.onPageScrollStateChanged(state);

			}
		});
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With no saved work there is no adapter and no file to delete, edit or share.
			if (adapter == null)
				return;
			switch (v.getId()) {
			case R.id.delete:
				
				// Removes the file behind the page now shown, using the same reversed index as the
				// pages.
				File deleteFile = new File(adapter.listFiles[adapter.listFiles.length - 1 - pager.getCurrentItem()].getAbsolutePath());
				deleteFile.delete();
				
				File file = new File(pathOfPhotos);
				
				// The folder is listed again after the delete so the adapter sees the real
				// contents; setFiles rebuilds the pages and filePath is recomputed for whichever
				// page the pager now shows.
				if(file.listFiles().length > 0){
					listFiles = file.listFiles();
					adapter.setFiles(listFiles);
					filePath = adapter.listFiles[adapter.listFiles.length - 1 - pager.getCurrentItem()].getAbsolutePath();
				
				}
				else{
					// With nothing left to show, the screen closes and a toast explains why.
					finish();
					Toast.makeText(PrevWorkActivity.this, "No work Available", Toast.LENGTH_LONG).show();
				
				}
				
				break;

			case R.id.edit:
				finish();
				Intent intent = new Intent(PrevWorkActivity.this,
						EditScreenActivity.class);
				// A mutable copy of the shown image is stored in SwapScreenActivity.imageBitmap
				// before the edit screen is started.
				setImageAsBackground(adapter.listFiles[adapter.listFiles.length - 1 - pager.getCurrentItem()].getAbsolutePath());
				
				// CLEAR_TOP makes an edit screen already in the task come to the front with the
				// screens above it closed, instead of a second one stacking up.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;

			case R.id.share:
				shareMore();
				
				break;
			}
		
			
		}
	};
	/**
	 * Sends the file at filePath through a content URI from the app's FileProvider authority and
	 * lets the user pick the receiving app from a chooser.
	 */
	void shareMore() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(
				android.content.Intent.EXTRA_STREAM,
				FileProvider.getUriForFile(this, "com.evvemex.swap.face.switcher.provider", new File(filePath)));
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"" + getResources().getString(R.string.app_name));
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"");
		startActivity(Intent.createChooser(shareIntent, "Choose"));
		
	}

	/**
	 * Feeds the pager one page per file, keeping the file array, screen size and pager that every
	 * page reads back through its adapter reference.
	 */
	static class PagerFragmentAdapter extends FragmentStatePagerAdapter {

		File[] listFiles;
		Context context;
		int width, height;
		ViewPager pager;

		public PagerFragmentAdapter(Context context, FragmentManager fm,
				File[] listFiles, int width, int height, ViewPager pager) {
			super(fm);

			this.context = context;
			this.listFiles = listFiles;
			this.width = width;
			this.height = height;
			this.pager = pager;
		}
		/**
		 * Replaces the file array after a delete; because getItemPosition answers POSITION_NONE,
		 * notifyDataSetChanged makes the pager drop and rebuild every page so each one loads its
		 * new file.
		 */
		void setFiles(File[] files){
			
			this.listFiles = files;
			this.notifyDataSetChanged();
			pager.invalidate();
			
		}

		@Override
		public int getCount() {

			return listFiles.length;
		}

		@Override
		public Fragment getItem(int position) {

			// Each page gets its position and this adapter, and it looks up its own file when its
			// view is made.
			return new FragmentPhoto(position, this, pager);
		}

		public static class FragmentPhoto extends Fragment {

			PagerFragmentAdapter adapter;
			int num;
			ViewPager pager;

			/**
			 * The framework makes a page restored after rotation with this one. onCreateView then
			 * takes the page's number from its arguments and the adapter from the screen.
			 */
			public FragmentPhoto() {
			}

			/**
			 * The position is also saved in the arguments so a page recreated through the
			 * no-argument constructor can still find its file.
			 */
			public FragmentPhoto(int i, PagerFragmentAdapter adapter,
					ViewPager pager) {

				this.adapter = adapter;
				this.num = i;
				this.pager = pager;
				Bundle arguments = new Bundle();
				arguments.putInt("num", i);
				setArguments(arguments);
			}

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
				// The pager attaches the view itself, so it is inflated without being added to the
				// container.
				View v = inflater.inflate(R.layout.item,container,false);
				ImageView imageView = (ImageView) (v.findViewById(R.id.current_image));
				// The adapter is only missing on a page the framework recreated, so it is taken
				// from the hosting screen and the position is taken from the arguments.
				if (adapter == null) {
					adapter = ((PrevWorkActivity) getActivity()).adapter;
					num = getArguments().getInt("num");
				}

				// pages run in reverse order of the file list
				PhotoActivity.cache.loadBitmap(
						adapter.listFiles[adapter.listFiles.length - 1 - num]
								.getAbsolutePath(), imageView, adapter.context, adapter.width,
						(int) (adapter.height * 0.8f), false, Cache.TYPE_IMAGE);
				return v;
			}

		}

		@Override
		public int getItemPosition(Object object) {

			// Always reporting POSITION_NONE is what forces the full rebuild in setFiles, since
			// pages keep no link to a particular file.
			return POSITION_NONE;
		}

	}
	 /**
	  * Decodes the file and makes an ARGB_8888 mutable copy so later code can draw on it; if the
	  * file is absent, imageBitmap keeps its old value.
	  */
	 void setImageAsBackground(String path) {

			File file = new File(path);
			if (file.exists()) {
				Bitmap b = BitmapFactory.decodeFile(path);
				b = b.copy(Bitmap.Config.ARGB_8888, true);
				SwapScreenActivity.imageBitmap = b;
			}

	 }
}

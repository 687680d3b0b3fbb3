/*
 * Shows a full-screen pager of preview images from the preview_array resource, one image per page,
 * with no title bar. Pressing the confirm button stores GOT_IT as true in the "setting"
 * preferences and closes the screen, which stops FirstActivity from opening it on later launches.
 */
package com.evvemex.swap.face.switcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Help extends FragmentActivity {

	/**
	 * Typed array of drawable ids; its length sets the page count.
	 */
	TypedArray mResources;

	SharedPreferences mSharedRead ;
	SharedPreferences.Editor shared_editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title and fullscreen settings are applied before setContentView, because
		// requestWindowFeature must be called before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.help_layout);

		mSharedRead = getSharedPreferences("setting", MODE_PRIVATE);
		shared_editor = mSharedRead.edit();
		
		mResources = getResources().obtainTypedArray(R.array.preview_array);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new HelpPagerAdapter(this));
		
		Button gotit_btn=(Button)findViewById(R.id.gotit);
		
		gotit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// commit writes the flag synchronously before the screen finishes.
				shared_editor.putBoolean("GOT_IT",true).commit();
				finish();
			}
		});
	}

	/**
	 * Builds each page on demand from pager_item and removes it when the pager drops it.
	 */
	class HelpPagerAdapter extends PagerAdapter {

		Context mContext;
		LayoutInflater mLayoutInflater;

		public HelpPagerAdapter(Context context) {
			mContext = context;
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mResources.length();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by identity; this cast, like the one in destroyItem, expects the
			// root of pager_item to be a RelativeLayout.
			return view == ((RelativeLayout) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

			ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
			// getResourceId gives 0 for an entry that is not a resource, which leaves the image
			// empty.
			imageView.setImageResource(mResources.getResourceId(position, 0));
			
			// The page must be added to the container here; it is then returned as the key that
			// isViewFromObject and destroyItem receive.
			container.addView(itemView);
			return itemView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((RelativeLayout) object);
		}

	}

}

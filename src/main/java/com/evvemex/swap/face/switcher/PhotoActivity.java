package com.evvemex.swap.face.switcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

/**
 * The grid of saved photos; a tap opens PrevWorkActivity at that page.
 */
public class PhotoActivity extends FragmentActivity {

    public static final String CURRENT_PAGE = "current_page";
    static Cache cache;
    File[] listFiles;
    int size;
    GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_layout);
        // RetainCache holds no Cache until one is stored there; Cache.getInstance then takes it.
        RetainCache retainCache = RetainCache.getOrCreateRetainableCache(this);
        if (retainCache.mRetainedCache == null) {
            retainCache.mRetainedCache = new Cache();
        }
        cache = Cache.getInstance(this);
        size = getResources().getDisplayMetrics().widthPixels / 3;
        grid = (GridView) findViewById(R.id.grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhotoActivity.this, PrevWorkActivity.class);
                intent.putExtra(CURRENT_PAGE, position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listed again on each return, so photos deleted in PrevWorkActivity leave the grid.
        listFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/").listFiles();
        grid.setAdapter(new PhotoAdapter());
    }

    class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listFiles.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view for each cell, so that a load still running for a scrolled-off cell
            // never lands on a reused one.
            ImageView imageView = new ImageView(PhotoActivity.this);
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Cell p shows the same file as PrevWorkActivity's page p: the list read from its end.
            cache.loadBitmap(listFiles[listFiles.length - 1 - position].getAbsolutePath(), imageView,
                    PhotoActivity.this, size, size, false, Cache.TYPE_IMAGE);
            return imageView;
        }
    }
}

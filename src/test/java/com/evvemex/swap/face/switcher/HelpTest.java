/*
 * Checks Help, the pager of help pictures: its adapter has one page per entry of the preview_array
 * resource and each page's ImageView shows that entry's drawable. Tapping gotit stores GOT_IT true
 * in the "setting" preferences and finishes the activity.
 */
package com.evvemex.swap.face.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void onePagePerPreviewEntryAndGotItIsStored() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        TypedArray pages = help.getResources().obtainTypedArray(R.array.preview_array);
        assertEquals(pages.length(), adapter.getCount());
        for (int i = 0; i < pages.length(); i++) {
            // instantiateItem builds each page directly without waiting for layout, and
            // getCreatedFromResId tells which resource the drawable came from.
            View page = (View) adapter.instantiateItem(pager, i);
            ImageView image = (ImageView) page.findViewById(R.id.imageView);
            assertEquals(pages.getResourceId(i, 0), shadowOf(image.getDrawable()).getCreatedFromResId());
        }

        help.findViewById(R.id.gotit).performClick();
        assertTrue(help.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("GOT_IT", false));
        assertTrue(help.isFinishing());
    }
}

package com.evvemex.swap.face.switcher;

import android.support.v4.app.FragmentActivity;

/**
 * The grid of saved photos; a tap opens PrevWorkActivity at that page.
 */
public class PhotoActivity extends FragmentActivity {

    public static final String CURRENT_PAGE = "current_page";
    static Cache cache;
}

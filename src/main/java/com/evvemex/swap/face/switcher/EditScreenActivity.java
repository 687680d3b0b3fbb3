package com.evvemex.swap.face.switcher;

import android.support.v4.app.FragmentActivity;

/**
 * The edit screen: the picture left in SwapScreenActivity.imageBitmap, its tools and save.
 */
public class EditScreenActivity extends FragmentActivity {

    Image edit_view;
}

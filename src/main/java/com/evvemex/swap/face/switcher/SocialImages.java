package com.evvemex.swap.face.switcher;

import android.app.Activity;
import android.content.Intent;

/**
 * Picks an image that another app (a social or cloud app, a file manager) offers.
 */
public class SocialImages {

    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }
}

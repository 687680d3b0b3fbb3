// Stand-in for the Google Mobile Ads SDK class (no ad network here; every load ends in no fill).
// The app only declares a field of this type; the constructor is the one a View needs.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}

// Stand-in for the Facebook Audience Network SDK class (no ad network here; every load ends in no fill).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdError {
    // the only error there is here: no ad to fill the request
    static final AdError NO_FILL = new AdError();

    /** Tells the listener set when the post runs, so one set after loadAd() is still told. */
    static void postNoFill(Ad ad, Supplier<? extends AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (current != null) {
                current.onError(ad, NO_FILL);
            }
        });
    }
}

package com.evvemex.swap.face.switcher;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps each authority's roots in a static map for the life of the process, but
 * Robolectric gives every test a new external storage folder: tests that reach the provider
 * forget the roots an earlier test left.
 */
class FileProviderRoots {

    static void forget() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}

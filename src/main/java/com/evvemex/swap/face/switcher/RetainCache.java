package com.evvemex.swap.face.switcher;

import android.content.Context;

/**
 * Process-wide holder for one Cache. mRetainedCache stays null until a caller assigns it.
 */
public class RetainCache {
	private static RetainCache sSingleton = null;

	public Cache mRetainedCache;

	/**
	 * Static factory method to get the Singleton instance
	 */
	public static RetainCache getOrCreateRetainableCache(Context context) {

		// If the Singleton is already created, just return it
		if (sSingleton != null)
			return sSingleton;

		// Otherwise create it
		else {
			sSingleton = new RetainCache();

			// Return the Singleton
			return sSingleton;
		}
	}
}

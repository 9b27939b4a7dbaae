/*
 * Supplies one shared AsyncImageLoader. The first call creates it, and the synchronized method
 * stops two concurrent first calls from creating two.
 */
package com.selnolin.clcw.hnyc.utils;

import android.content.Context;

public class AsyncImageLoader {
	private static AsyncImageLoader instance;

	public static synchronized AsyncImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}
}

/*
 * Adapter that keeps a display call with a context constructor and a cache flag, and passes only
 * the url and view on to UniversalImageloader.
 */
package com.selnolin.clcw.hnyc.utils;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		UniversalImageloader.showImage(url, imageView);
	}
}

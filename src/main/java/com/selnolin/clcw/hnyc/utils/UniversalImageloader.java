/*
 * Shows remote images through the Universal Image Loader singleton. It initialises the singleton
 * on first use and turns on memory and disk caching for every call.
 */
package com.selnolin.clcw.hnyc.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class UniversalImageloader {

	public static void showImage(String url, ImageView imageView) {
		show(url, imageView, new DisplayImageOptions.Builder());
	}

	public static void showImage(String url, ImageView imageView, int defaultResId) {
		// The same resource is shown while loading, for an empty url and on failure.
		show(url, imageView, new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId));
	}

	private static void show(String url, ImageView imageView, DisplayImageOptions.Builder builder) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// Uses the application context, so the global loader configuration does not hold on to
			// the view's activity.
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		loader.displayImage(url, imageView, builder.cacheInMemory(true).cacheOnDisk(true).build());
	}
}

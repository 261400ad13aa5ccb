package com.lantefen.htms;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader for the whole app. The markers, the filter rows and the marker panel
 * load their icons with options.
 */
public class UILApplication extends Application {

	public static DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		// ImageDownloader recycles every bitmap it loads with the default options, so those stay
		// out of the memory cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheOnDisk(true).build())
				.build();
		ImageLoader.getInstance().init(config);
	}
}

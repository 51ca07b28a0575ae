/*
 * Runs once per process to publish a static reference to the Application and to configure the
 * shared image loader singleton. It sets up an 80 MB disk cache in an app-owned directory with
 * MD5-derived file names, in-memory caching, and placeholder images for loading, failure and empty
 * URIs.
 */
package com.renmerex.service;

import android.app.Application;
import android.graphics.Bitmap;

import com.renmerex.R;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class SXApplication extends Application {

	/**
	 * Stays null until onCreate runs, so code that reads it earlier in startup gets null.
	 */
	public static SXApplication CONTEXT = null;
	private ImageLoaderConfiguration config;

	@Override
	public void onCreate() {
		super.onCreate();
		CONTEXT = this;
		// Runs after CONTEXT is assigned and before any activity starts, so later image requests
		// find ImageLoader already initialised.
		InitImageloadConfig();
	}

	/**
	 * ImageLoader通用缓存策略
	 */
	@SuppressWarnings("deprecation")
	private void InitImageloadConfig() {

		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),"imageloader/Cache");
		// 1024 × 1024 × 80 = 83,886,080 bytes, used both as the cache's total size limit and as
		// the declared disc cache size.
		int maxDiscCache = 1024 * 1024 * 80;

		// For example, 4 cores give a pool of 8 loader threads. LIFO ordering serves the most
		// recently queued image first. Disk copies are limited to 800×800 pixels and stored as
		// JPEG at quality 100, and RGB_565 halves memory per pixel compared with ARGB_8888.
		config = new ImageLoaderConfiguration.Builder(this)
				.discCache(new TotalSizeLimitedDiscCache(cacheDir, maxDiscCache))
				.discCacheSize(maxDiscCache)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(Runtime.getRuntime().availableProcessors() * 2)
				.discCacheExtraOptions(800, 800, Bitmap.CompressFormat.JPEG, 100, null)
				.defaultDisplayImageOptions(
						new DisplayImageOptions.Builder()
							.showImageOnFail(R.drawable.loading_default)
							.showImageForEmptyUri(R.drawable.loading_default)
							.showImageOnLoading(R.drawable.loading_default)
							.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
							.cacheInMemory(true).build())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).build();

		ImageLoader.getInstance().init(config);
	}
}

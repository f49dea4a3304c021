/*
 * Shows an image from a URL in an ImageView through the shared Universal Image Loader, with disk
 * and memory caching and an optional fade-in, rounded corners and placeholder image. The public
 * method only turns the rounding flag into a corner radius and hands off to the private one, which
 * builds the display options, initializes the loader on first use and starts the load.
 */
package com.lannedor.map.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper {

	public static void configureCacheAbleImage(Context context, ImageView icon, String url, Integer InFailImage, ImageLoadingListener listener, boolean setFadingAnimation, boolean roundedImage) {
		// true becomes a radius of 1000 and false becomes null, which the private overload reads
		// as no rounding.
		configureCacheAbleImage(context, icon, url, InFailImage, listener, setFadingAnimation, roundedImage ? 1000 : null);
	}



	private static void configureCacheAbleImage(Context context, ImageView icon, String url, Integer InFailImage, ImageLoadingListener listener, boolean setFadingAnimation, Integer roundedImage) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		if (setFadingAnimation){
			builder.displayer(new FadeInBitmapDisplayer(300));}
		if (roundedImage != null) {
			// Set after the fade displayer, so when both are requested this call replaces it and
			// no fade runs.
			builder.displayer(new RoundedBitmapDisplayer(roundedImage));
		}
		if (InFailImage != null) {
			// One resource serves as the image while loading, on failure and for an empty URL.
			builder.showImageOnFail(InFailImage)
					.showImageForEmptyUri(InFailImage)
					.showImageOnLoading(InFailImage);
		}


		// The loader must be initialized before displayImage; the first caller sets it up with the
		// default configuration built from its context.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}

		imageLoader.displayImage(url, icon, builder.build(), listener);
	}


}

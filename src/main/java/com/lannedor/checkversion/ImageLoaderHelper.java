/*
 * Loads images from a URL into an ImageView through the Universal Image Loader singleton, caching
 * them on disk and in memory, decoding to RGB_565 with power-of-two subsampling, and blanking the
 * view before each load. Each public method builds fresh DisplayImageOptions, initialises the
 * shared loader with the default configuration if needed, then hands the URL, view, options and
 * caller's listener to displayImage. The boolean overload delegates to the radius overload. The
 * gray-scale path installs the nested displayer, which shows a desaturated copy of each decoded
 * bitmap.
 */
package com.lannedor.checkversion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper {


    /**
     * Maps roundEdges true to a fixed corner radius of 1000 and false to null, so the radius
     * overload installs no rounding displayer in that case.
     */
    public static void configureCacheableImage( Context context, ImageView imageView, String url,
                                                      Integer errorResId , ImageLoadingListener imageLoadingListener ,
                                                      boolean fadeIn,boolean roundEdges) {

        configureCacheableImage(context,imageView,url,errorResId,imageLoadingListener,fadeIn,roundEdges ? Integer.valueOf(1000) : null);

    }

    /**
     * Unlike the radius overload, the error drawable here is shown only when loading fails, not
     * for an empty URI or while loading.
     */
    public static void configureGrayScaleCacheableImage( Context context, ImageView imageView, String url,
                                                        Integer errorResId , ImageLoadingListener imageLoadingListener ) {

        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
        displayImageOptionsBuilder.cacheOnDisk(true).cacheInMemory(true).resetViewBeforeLoading(true)
                .imageScaleType( ImageScaleType.IN_SAMPLE_INT);
        displayImageOptionsBuilder.bitmapConfig( Bitmap.Config.RGB_565);
        // Replaces the default displayer, so every successful load is passed through toGrayscale
        // before reaching the view.
        displayImageOptionsBuilder.displayer(new GrayScaleDisplayer() );




        if (errorResId != null) {
            displayImageOptionsBuilder.showImageOnFail(errorResId);
        }

        // The singleton must be initialised before displayImage; whichever helper call comes first
        // sets the default configuration, and later calls reuse it.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }

        imageLoader.displayImage( url, imageView,
                displayImageOptionsBuilder.build()  , imageLoadingListener);
    }




    public static void configureCacheableImage( Context context, ImageView imageView, String url,
                                                  Integer errorResId , ImageLoadingListener imageLoadingListener ,
                                                  boolean fadeIn, Integer CornerRadius) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
        displayImageOptionsBuilder.cacheOnDisk(true).cacheInMemory(true).resetViewBeforeLoading(true)
                .imageScaleType( ImageScaleType.IN_SAMPLE_INT);
        displayImageOptionsBuilder.bitmapConfig( Bitmap.Config.RGB_565);
        // The fade-in runs for 300 milliseconds.
        if (fadeIn){
            displayImageOptionsBuilder.displayer(new FadeInBitmapDisplayer(300));
        }


        // The builder holds a single displayer, so when both fadeIn and a radius are given, the
        // rounded displayer set here replaces the fade-in one.
        if ( CornerRadius != null) {
            displayImageOptionsBuilder.displayer(new RoundedBitmapDisplayer( CornerRadius) );
        }
        // One resource covers three cases: a failed load, an empty or null URI, and the time while
        // the load is in progress.
        if (errorResId != null) {
            displayImageOptionsBuilder.showImageOnFail(errorResId).showImageForEmptyUri(errorResId)
                    .showImageOnLoading(errorResId);
        }

        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }

        imageLoader.displayImage( url, imageView,
                displayImageOptionsBuilder.build()  , imageLoadingListener);
    }



    /**
     * The private constructor limits creation to this helper class, which installs the displayer
     * in the gray-scale method.
     */
    public static class GrayScaleDisplayer implements BitmapDisplayer {

        private GrayScaleDisplayer () {}

        /**
         * Bitmap filtering that reduces saturation
         * @param bmpOriginal   original image in Bitmap format
         * @return              new desaturated image
         */
        private static Bitmap toGrayscale( Bitmap bmpOriginal)
        {
            int width, height;
            height = bmpOriginal.getHeight();
            width = bmpOriginal.getWidth();

            // The output is always ARGB_8888, while the source is decoded as RGB_565, so a 100x100
            // image grows from 20,000 to 40,000 bytes.
            Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmpGrayscale);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // A saturation of 0.4 keeps 40% of the colour: 0 would give full gray and 1 would
            // leave the image unchanged.
            cm.setSaturation(.4f);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            // Drawing at the origin onto a canvas of the same size copies the whole image through
            // the filter, and the source bitmap is left unchanged.
            c.drawBitmap(bmpOriginal, 0, 0, paint);
            return bmpGrayscale;
        }

        @Override
        public void display( Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            // The filter is applied again on every display, because the view receives a new bitmap
            // rather than the one passed in.
            imageAware.setImageBitmap( toGrayscale( bitmap));
        }
    }


}

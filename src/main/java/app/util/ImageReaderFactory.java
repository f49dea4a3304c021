/*
 * Creates a platform ImageReader with the given width, height, format and maximum image count, and
 * wraps it in an ImageReaderProxy.
 */
package app.util;

import android.media.ImageReader;

import app.imaging.ImageReaderProxy;

public abstract class ImageReaderFactory {
    public static ImageReaderProxy newImageReader(int width, int height, int format, int maxImages) {
        return new ImageReaderProxy(ImageReader.newInstance(width, height, format, maxImages));
    }
}

/*
 * Image capture output format feature tagged IMAGE_FORMAT; its constructor fixes the format code
 * at 1, and toString() renders the code by name.
 */
package app.camera.features;

public final class ImageFormatFeature extends N.a_2 {
    public final int outputFormat;
    public final CameraFeatureType type = CameraFeatureType.IMAGE_FORMAT;

    public ImageFormatFeature() {
        this.outputFormat = 1;
    }

    @Override // N.a_2
    public final CameraFeatureType a() {
        return this.type;
    }

    @Override // N.a_2
    public final String toString() {
        String str;
        StringBuilder sb = new StringBuilder("ImageFormatFeature(imageCaptureOutputFormat=");
        int i = this.outputFormat;
        // Code 0 prints as JPEG, 1 as JPEG_R, and any other value, for example 7, as UNDEFINED(7);
        // the default code 1 gives JPEG_R.
        if (i != 0) {
            if (i != 1) {
                str = "UNDEFINED(" + i + ")";
            } else {
                str = "JPEG_R";
            }
        } else {
            str = "JPEG";
        }
        return org.conscrypt.a_2.k(sb, str, ')');
    }
}

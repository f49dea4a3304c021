/*
 * Loads an image from an address into an image view with Picasso, showing the placeholder until
 * it arrives (and when it fails); centerCrop fits and crops it to the view.
 */
package com.lannedor.mbank.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageUtil {

    private ImageUtil() {
    }

    public static void load(String url, ImageView imageView, Drawable placeholder, boolean centerCrop) {
        if (imageView == null) return;
        if (url == null || url.isEmpty()) {
            imageView.setImageDrawable(placeholder);
            return;
        }
        RequestCreator request = Picasso.with(imageView.getContext()).load(url);
        if (placeholder != null) request = request.placeholder(placeholder).error(placeholder);
        if (centerCrop) request = request.fit().centerCrop();
        request.into(imageView);
    }
}

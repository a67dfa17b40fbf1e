// Stand-in for Glide's com.bumptech.glide.request.target.ImageViewTarget (Glide is not served on
// this machine): the Target that RequestBuilder.into(ImageView) makes; it shows drawables and
// bitmaps in the view.
package com.bumptech.glide.request.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * Concrete here, whereas Glide's ImageViewTarget is abstract and leaves showing the resource to
 * its Bitmap and Drawable subclasses.
 */
public class ImageViewTarget<R> implements Target<R> {
    private final ImageView view;

    public ImageViewTarget(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // Like Glide, a request without a placeholder clears what a recycled view last showed.
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    @Override
    public void onResourceReady(R resource) {
        if (resource instanceof Bitmap) {
            view.setImageBitmap((Bitmap) resource);
        } else {
            view.setImageDrawable((Drawable) resource);
        }
    }
}

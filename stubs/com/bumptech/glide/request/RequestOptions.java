// Stand-in for Glide's com.bumptech.glide.request.RequestOptions (Glide is not served on this
// machine): only the bitmap transformation that the adapters apply.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;

public class RequestOptions {
    private Transformation<Bitmap> transformation;

    @NonNull
    public static RequestOptions bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
        RequestOptions options = new RequestOptions();
        options.transformation = transformation;
        return options;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }
}

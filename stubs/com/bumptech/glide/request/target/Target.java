// Stand-in for Glide's com.bumptech.glide.request.target.Target (Glide is not served on this
// machine): what a request shows its placeholder, error image or result in.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Glide's Target also reports a size and holds its request.
 */
public interface Target<R> {

    void onLoadStarted(@Nullable Drawable placeholder);

    void onLoadFailed(@Nullable Drawable errorDrawable);

    void onResourceReady(R resource);
}

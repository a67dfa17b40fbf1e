// Stand-in for Glide's com.bumptech.glide.RequestManager (Glide is not served on this machine):
// starts image requests for one Context. GlideApp.with(...) hands one out.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RequestManager {
    /**
     * Only the Context is kept; Glide's manager also follows a lifecycle, pausing and clearing its
     * requests.
     */
    private final Context context;

    public RequestManager(@NonNull Context context) {
        this.context = context;
    }

    /** A request that delivers a Drawable, for a URL string, a Uri or a drawable resource id. */
    @NonNull
    public RequestBuilder<Drawable> load(@Nullable Object model) {
        return new RequestBuilder<>(context, Drawable.class).load(model);
    }

    /** A request that delivers a Bitmap; its model is given with load(...). */
    @NonNull
    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, Bitmap.class);
    }
}

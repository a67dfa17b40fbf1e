// Stand-in for Glide's com.bumptech.glide.RequestBuilder (Glide is not served on this machine):
// the request options the adapters use, and into(ImageView). Nothing is fetched from the network:
// a drawable resource id loads that drawable; any other non-empty model (a URL string or a Uri)
// loads as a plain grey image reported as REMOTE; a null or empty model fails. The placeholder is
// shown first, then the listener is told and, unless it returns true, the view shows the result
// (or the error drawable, else the placeholder, on failure). The load completes at once, as a
// memory-cache hit does in Glide.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class RequestBuilder<T> {
    private static final int PLAIN_IMAGE_COLOR = Color.LTGRAY;
    private static final int DEFAULT_SIZE_PX = 64;

    private final Context context;
    private final Class<T> resourceClass;
    private Object model;
    private RequestListener<T> listener;
    private int placeholderId;
    private int errorId;
    private int overrideWidth;
    private int overrideHeight;
    private RequestOptions options;

    RequestBuilder(Context context, Class<T> resourceClass) {
        this.context = context;
        this.resourceClass = resourceClass;
    }

    @NonNull
    public RequestBuilder<T> load(@Nullable Object model) {
        this.model = model;
        return this;
    }

    @NonNull
    public RequestBuilder<T> listener(@Nullable RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /** A smaller first image adds nothing when nothing is fetched. */
    @NonNull
    public RequestBuilder<T> thumbnail(float sizeMultiplier) {
        return this;
    }

    @NonNull
    public RequestBuilder<T> placeholder(@DrawableRes int resourceId) {
        this.placeholderId = resourceId;
        return this;
    }

    @NonNull
    public RequestBuilder<T> error(@DrawableRes int resourceId) {
        this.errorId = resourceId;
        return this;
    }

    @NonNull
    public RequestBuilder<T> override(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    /** The plain stand-in image looks the same however it is scaled. */
    @NonNull
    public RequestBuilder<T> centerCrop() {
        return this;
    }

    /**
     * Ignored, as centerCrop is; in Glide it scales the image down so it fits inside the view's
     * bounds.
     */
    @NonNull
    public RequestBuilder<T> centerInside() {
        return this;
    }

    @NonNull
    public RequestBuilder<T> apply(@NonNull RequestOptions options) {
        // Replaces any earlier options, whereas Glide merges them; load also uses only the
        // transformation, and only for Bitmap requests, while Glide transforms drawables too.
        this.options = options;
        return this;
    }

    @NonNull
    public Target<T> into(@NonNull ImageView view) {
        Target<T> target = new ImageViewTarget<>(view);
        Drawable placeholder = drawable(placeholderId);
        target.onLoadStarted(placeholder);

        T resource = null;
        GlideException failure = null;
        if (model == null || (model instanceof CharSequence && ((CharSequence) model).toString().trim().isEmpty())) {
            failure = new GlideException("Received null model");
        } else {
            resource = load();
            if (resource == null) {
                failure = new GlideException("Failed to load resource " + model);
            }
        }

        if (failure != null) {
            if (listener == null || !listener.onLoadFailed(failure, model, target, true)) {
                Drawable errorDrawable = drawable(errorId);
                // Glide shows a fallback drawable for a null model when one is set; this stub has
                // none, so a null model falls to the error drawable or the placeholder.
                target.onLoadFailed(errorDrawable != null ? errorDrawable : placeholder);
            }
        } else {
            // Glide reports MEMORY_CACHE for a load served at once from memory; here a resource id
            // always reports LOCAL and any other model REMOTE.
            DataSource dataSource = model instanceof Integer ? DataSource.LOCAL : DataSource.REMOTE;
            if (listener == null || !listener.onResourceReady(resource, model, target, dataSource, true)) {
                target.onResourceReady(resource);
            }
        }
        return target;
    }

    private T load() {
        Drawable drawable;
        if (model instanceof Integer) {
            drawable = drawable((Integer) model);
            if (drawable == null) {
                return null;
            }
        } else {
            drawable = new ColorDrawable(PLAIN_IMAGE_COLOR);
        }
        if (resourceClass == Bitmap.class) {
            Bitmap bitmap = toBitmap(drawable);
            if (options != null && options.getTransformation() != null) {
                bitmap = options.getTransformation().transform(bitmap);
            }
            return resourceClass.cast(bitmap);
        }
        return resourceClass.cast(drawable);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = overrideWidth > 0 ? overrideWidth
                : drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE_PX;
        int height = overrideHeight > 0 ? overrideHeight
                : drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE_PX;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Nullable
    private Drawable drawable(int resourceId) {
        if (resourceId == 0) {
            return null;
        }
        try {
            return ContextCompat.getDrawable(context, resourceId);
        } catch (RuntimeException e) {
            // An id that names no drawable fails the load, as in Glide.
            return null;
        }
    }
}

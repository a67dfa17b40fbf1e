// Stand-in for the app's generated GlideApp (in a real build Glide's annotation processor makes it
// from the app's @GlideModule; Glide is not served on this machine): the entry point the adapters
// and screens call, over the Glide stand-in in stubs/com/bumptech/glide.
package com.welnedor.util.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestManager;

/**
 * Hands out a new RequestManager on every call, unlike Glide, which reuses one per activity or
 * application.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        return new RequestManager(context);
    }
}

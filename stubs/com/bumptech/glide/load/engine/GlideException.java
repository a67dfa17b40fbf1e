// Stand-in for Glide's com.bumptech.glide.load.engine.GlideException (Glide is not served on this
// machine): why a load failed, as handed to RequestListener.onLoadFailed.
package com.bumptech.glide.load.engine;

public class GlideException extends Exception {

    public GlideException(String message) {
        super(message);
    }
}

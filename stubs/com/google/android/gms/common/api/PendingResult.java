/*
 * Stand-in for com.google.android.gms.common.api.PendingResult of Google Play services' base
 * library (play-services-base, not in this build): a result that the stand-in APIs compute at
 * once and hand to the callback on the main looper, where the real client delivers it.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final R result;

    /** Made by the stand-in APIs with the result they computed. */
    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }

    /**
     * Returns at once, even on the main thread, where the real await throws.
     */
    public R await() {
        return result;
    }
}

/*
 * Holds the context only weakly, so its presence is checked on every read. A null context is
 * refused at construction, and one that has been collected makes getContext throw
 * NavigatorException. Callers therefore never receive null, but must expect the exception once the
 * activity is gone.
 */
package com.welnedor.navigationhelper.utils;

import android.content.Context;

import com.welnedor.navigationhelper.NavigatorException;

import java.lang.ref.WeakReference;

/**
 * Weak holder for the context a navigation chain was started with, so a chain kept by mistake
 * does not leak the activity.
 */
public class ContextReference {

    private final WeakReference<Context> mContext;

    public ContextReference(Context context) {
        if (context == null) {
            throw new NavigatorException("Context must not be null");
        }
        mContext = new WeakReference<>(context);
    }

    /**
     * @return the context, never null
     * @throws NavigatorException once the context has been garbage collected
     */
    public Context getContext() {
        Context context = mContext.get();
        if (context == null) {
            throw new NavigatorException("Context is no longer available");
        }
        return context;
    }
}

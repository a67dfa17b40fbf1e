/*
 * Keeps one process-wide cache of the app's font resources, loading each face through
 * ResourcesCompat on its first request and handing back the same Typeface object afterwards.
 * Callers reach it through getInstance. Each getter checks its own field, fills it from the
 * matching R.font resource if it is still null, and then returns it. The faces are therefore
 * independent of one another and are loaded only when asked for.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.welnedor.R;

public class TypefaceSingleton {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static TypefaceSingleton instance = new TypefaceSingleton();
    /**
     * Each of these fields stays null until its getter first runs, and after that it holds the
     * loaded face for the life of the process.
     */
    private Typeface mRegTypeFace = null;
    private Typeface mBolTypeFace = null;
    private Typeface mSemTypeFace = null;
    private Typeface mThiTypeFace = null;
    private Typeface mImgTypeFace = null;
    private Typeface mThiItTypeFace = null;
    private Typeface mBolItTypeFace = null;
    private Typeface mRegItTypeFace = null;

    /**
     * Private, so the static instance is the only one.
     */
    private TypefaceSingleton() {
    }

    public static TypefaceSingleton getInstance() {
        return instance;
    }

    /**
     * The Context is used only on the first call, and later calls return the cached face whatever
     * Context is passed.
     */
    public Typeface getBoldItalicTypeface(Context mContext) {
        if (mBolItTypeFace == null) {
            mBolItTypeFace = ResourcesCompat.getFont(mContext, R.font.novaboldit);
        }
        return mBolItTypeFace;
    }


    public Typeface getImageTypeface(Context mContext) {
        if (mImgTypeFace == null) {
            mImgTypeFace = ResourcesCompat.getFont(mContext, R.font.basicicons);

        }
        return mImgTypeFace;
    }

    public Typeface getRegularTypeface(Context mContext) {
        if (mRegTypeFace == null) {
            mRegTypeFace = ResourcesCompat.getFont(mContext, R.font.novaregular);
        }
        return mRegTypeFace;
    }

    public Typeface getBoldTypeface(Context mContext) {
        if (mBolTypeFace == null) {
            mBolTypeFace = ResourcesCompat.getFont(mContext, R.font.novabold);
        }
        return mBolTypeFace;
    }

    public Typeface getSemiTypeface(Context mContext) {
        if (mSemTypeFace == null) {
            mSemTypeFace = ResourcesCompat.getFont(mContext, R.font.novasemibold);
        }
        return mSemTypeFace;
    }

    public Typeface getThinTypeface(Context mContext) {
        if (mThiTypeFace == null) {
            mThiTypeFace = ResourcesCompat.getFont(mContext, R.font.novathin);
        }
        return mThiTypeFace;
    }

    public Typeface getThinItalicTypeface(Context mContext) {
        if (mThiItTypeFace == null) {
            mThiItTypeFace = ResourcesCompat.getFont(mContext, R.font.novathinit);
        }
        return mThiItTypeFace;
    }

    public Typeface getRegularItalicTypeface(Context mContext) {
        if (mRegItTypeFace == null) {
            mRegItTypeFace = ResourcesCompat.getFont(mContext, R.font.novaregularit);
        }
        return mRegItTypeFace;
    }


}

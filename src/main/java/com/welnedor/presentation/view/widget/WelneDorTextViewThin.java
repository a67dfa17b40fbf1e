/*
 * An AppCompatTextView that takes the thin typeface from TypefaceSingleton and drops font padding,
 * the same way from all three constructors.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class WelneDorTextViewThin extends AppCompatTextView {
    //region constructors
    public WelneDorTextViewThin(Context context) {
        super(context);
        style(context);
    }

    public WelneDorTextViewThin(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public WelneDorTextViewThin(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context);
    }
    //endregion

    private void style(Context context) {
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getThinTypeface(context));
        // Without this the font's extra top and bottom space would make the view taller than its
        // glyphs.
        setIncludeFontPadding(false);
    }
}

/*
 * An AppCompatTextView set in each constructor to the thin italic typeface from TypefaceSingleton,
 * with the font padding removed.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class WelneDorTextViewThinItalic extends AppCompatTextView {
    //region constructors
    public WelneDorTextViewThinItalic(Context context) {
        super(context);
        style(context);
    }

    public WelneDorTextViewThinItalic(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public WelneDorTextViewThinItalic(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context);
    }
    //endregion

    private void style(Context context) {
        // Called after super, so it overrides any typeface from XML attributes; skipped in the
        // layout editor, which then shows the default font.
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getThinItalicTypeface(context));
        setIncludeFontPadding(false);
    }
}

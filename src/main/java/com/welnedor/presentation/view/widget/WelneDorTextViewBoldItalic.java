/*
 * An AppCompatTextView styled from every constructor with the bold italic typeface that
 * TypefaceSingleton returns, with font padding turned off.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class WelneDorTextViewBoldItalic extends AppCompatTextView {
    //region constructors
    public WelneDorTextViewBoldItalic(Context context) {
        super(context);
        style(context);
    }

    public WelneDorTextViewBoldItalic(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public WelneDorTextViewBoldItalic(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context);
    }
    //endregion

    private void style(Context context) {
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getBoldItalicTypeface(context));
        // Applied even in the layout editor, unlike the typeface, and drops the extra space the
        // font adds above and below the text.
        setIncludeFontPadding(false);
    }
}

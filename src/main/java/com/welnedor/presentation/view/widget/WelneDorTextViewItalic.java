/*
 * An AppCompatTextView set to the regular italic typeface from TypefaceSingleton with font padding
 * off, and offering setVariant to replace its background drawable.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class WelneDorTextViewItalic extends AppCompatTextView {
    //region constructors
    public WelneDorTextViewItalic(Context context) {
        super(context);
        style(context);
    }

    public WelneDorTextViewItalic(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public WelneDorTextViewItalic(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context);
    }

    //endregion
    private void style(Context context) {
        // The isInEditMode check keeps the layout editor from calling the singleton, so previews
        // show the default font.
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getRegularItalicTypeface(context));
        setIncludeFontPadding(false);
    }

    /**
     * Any earlier background is replaced; null clears it.
     */
    public void setVariant(Drawable variant) {
        setBackground(variant);
    }
}

/*
 * An AppCompatTextView set to the semi typeface from TypefaceSingleton with font padding off; its
 * background can be swapped for a drawable or a flat colour.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class WelneDorTextViewSemiBold extends AppCompatTextView {
    //region constructors
    public WelneDorTextViewSemiBold(Context context) {
        super(context);
        style(context);
    }

    public WelneDorTextViewSemiBold(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public WelneDorTextViewSemiBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context);
    }
    //endregion

    private void style(Context context) {
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getSemiTypeface(context));
        setIncludeFontPadding(false);
    }

    /**
     * Replaces the whole background; null clears it.
     */
    public void setVariant(Drawable variant) {
        setBackground(variant);
    }
    /**
     * Takes a packed ARGB colour int, not a colour resource ID, which would be read as a colour
     * value itself.
     */
    public void setVariantBackgroundColor(int variant) {
        setBackgroundColor(variant);
    }
}

/*
 * Adds setVariant, which only replaces the layout's background; layout and enabled-state behaviour
 * are inherited unchanged from LinearLayout.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * LinearLayout used as a bottom call-to-action bar: the screen swaps its background for a drawable
 * variant (for example the orange gradient) and enables or disables it as a whole.
 */
public class CustomLinearLayout extends LinearLayout {
    //region constructors
    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    /**
     * Sets the background drawable. A null drawable removes the background, as with setBackground.
     */
    public void setVariant(Drawable variant) {
        // Nothing but the background changes, so children and their arrangement stay as they are.
        setBackground(variant);
    }
}

/*
 * Every constructor ends in style, so the semi typeface is set after the XML attributes and
 * overrides any typeface they name; the background stays as the layout gave it until setVariant
 * replaces it.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

/**
 * Call-to-action button with the semi typeface whose background is swapped for a drawable
 * variant (for example the orange gradient) by the screen that shows it.
 */
public class WelneDorButtonDrawable extends AppCompatButton {
    //region constructors
    public WelneDorButtonDrawable(Context context) {
        super(context);
        style(context);
    }

    public WelneDorButtonDrawable(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public WelneDorButtonDrawable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context);
    }
    //endregion

    private void style(Context context) {
        // The layout editor preview skips the shared typeface lookup.
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getSemiTypeface(context));
        // With font padding off, the label takes only the text's own height inside the button.
        setIncludeFontPadding(false);
    }

    /**
     * Sets the background drawable. A null drawable removes the background, as with setBackground.
     */
    public void setVariant(Drawable variant) {
        // Replaces the whole background, including any state list the layout set.
        setBackground(variant);
    }
}

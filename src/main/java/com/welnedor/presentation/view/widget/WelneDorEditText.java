/*
 * An AppCompatEditText whose three constructors all finish by applying the regular typeface from
 * TypefaceSingleton and turning off font padding, so it looks the same whether built in code or
 * inflated from XML.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class WelneDorEditText extends AppCompatEditText {
    //region constructors
    public WelneDorEditText(Context context) {
        super(context);
        style(context);
    }

    public WelneDorEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public WelneDorEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context);
    }
    //endregion

    private void style(Context context) {
        // Skipped in the layout editor preview, which then shows the default font.
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getRegularTypeface(context));
        setIncludeFontPadding(false);
    }
}

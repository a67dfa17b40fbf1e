/*
 * An AppCompatButton that, after each constructor's super call, switches to the semi typeface from
 * TypefaceSingleton and drops the extra font padding.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

public class WelneDorSemiBoldButton extends AppCompatButton {
    //region constructors
    public WelneDorSemiBoldButton(Context context) {
        super(context);
        style(context);
    }

    public WelneDorSemiBoldButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public WelneDorSemiBoldButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context);
    }
    //endregion

    private void style(Context context) {
        // Runs after super, so it replaces any typeface the XML attributes set; in the layout
        // editor it is skipped and the default font shows.
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getSemiTypeface(context));
        setIncludeFontPadding(false);
    }
}

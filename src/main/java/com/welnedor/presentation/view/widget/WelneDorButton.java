/*
 * style runs after every super constructor, once the XML attributes are applied, so the regular
 * typeface from the shared lookup overrides any typeface the layout names.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

/**
 * Button with the app's regular typeface and no extra font padding, whichever
 * constructor inflates it.
 */
public class WelneDorButton extends AppCompatButton {
    //region constructors
    public WelneDorButton(Context context) {
        super(context);
        style(context);
    }

    public WelneDorButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public WelneDorButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context);
    }
    //endregion

    private void style(Context context) {
        // The layout editor preview skips the shared typeface lookup.
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getRegularTypeface(context));
        // Turns off the font's extra top and bottom padding, so the label's height comes from the
        // text alone.
        setIncludeFontPadding(false);
    }
}

/*
 * Each constructor lets the parent read the XML attributes first and then calls style, so the
 * shared typeface replaces any typeface the layout attributes set.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * AutoCompleteTextView with the app's regular typeface and no extra font padding, whichever
 * constructor inflates it.
 */
public class WelneDorAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    //region constructors
    public WelneDorAutoCompleteTextView(Context context) {
        super(context);
        style(context);
    }

    public WelneDorAutoCompleteTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public WelneDorAutoCompleteTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context);
    }
    //endregion

    private void style(Context context) {
        // The layout editor preview skips the shared typeface lookup.
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getRegularTypeface(context));
        // Drops the extra space that font padding adds above and below the text, so the view's
        // height follows the text alone.
        setIncludeFontPadding(false);
    }
}

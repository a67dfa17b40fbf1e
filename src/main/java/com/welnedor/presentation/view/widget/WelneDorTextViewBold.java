/*
 * An AppCompatTextView that uses the bold typeface from TypefaceSingleton and no font padding, set
 * the same way from each of its three constructors.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class WelneDorTextViewBold extends AppCompatTextView {
    //region constructors
    public WelneDorTextViewBold(Context context) {
        super(context);
        style(context);
    }

    public WelneDorTextViewBold(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public WelneDorTextViewBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context);
    }
    //endregion

    private void style(Context context) {
        // The singleton lookup is skipped in the layout editor, where the view keeps its default
        // font.
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getBoldTypeface(context));
        setIncludeFontPadding(false);
    }
}

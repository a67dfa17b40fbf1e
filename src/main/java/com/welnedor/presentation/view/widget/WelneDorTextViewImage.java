/*
 * An AppCompatTextView whose text is drawn with the typeface TypefaceSingleton returns from
 * getImageTypeface, applied after each super constructor along with font padding turned off.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class WelneDorTextViewImage extends AppCompatTextView {
    //region constructors
    public WelneDorTextViewImage(Context context) {
        super(context);
        style(context);
    }

    public WelneDorTextViewImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public WelneDorTextViewImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context);
    }
    //endregion

    private void style(Context context) {
        // Runs after super, so this typeface wins over any set by XML attributes; the editor
        // preview keeps the default one.
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getImageTypeface(context));
        setIncludeFontPadding(false);
    }
}

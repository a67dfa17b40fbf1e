/*
 * Keeps one Typeface and applies it through the same helper for both measuring and drawing, so the
 * measured width matches the drawn glyphs. The helper compares the style the paint already has
 * with the new face's style and fakes any bold or italic the face lacks before swapping it in.
 */
package com.welnedor.presentation.view.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;

/**
 * Span that draws its range with a given Typeface (the app's bundled fonts), which the plain
 * TypefaceSpan cannot take before API 28. The family name is kept only for the parent span.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    /**
     * May be null, in which case the span leaves the paint unchanged.
     */
    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        applyCustomTypeFace(ds, newType);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    }

    /**
     * Keeps a bold or italic style the paint already had: what the new face lacks is faked with
     * a fake-bold flag or a text skew. A null typeface leaves the paint as it is.
     */
    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        if (tf == null) {
            return;
        }
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Bits set in the old style but missing from the new face. Example: old BOLD_ITALIC (3)
        // and a BOLD face (1) give 3 & ~1 = 2, so only italic is faked.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew slants the glyph tops to the right, the usual synthetic italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}

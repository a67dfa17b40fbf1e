/*
 * Edit text for a numeric code. Its length, digits, is read once from the layout's maxLength in
 * init and then drives the length filter, the moment the listener fires and the number of
 * underlines drawn. Input passes the digits-only filter and then the length filter. A text watcher
 * reports the full code and keeps the cursor at the end, and onDraw splits the content width
 * evenly into one underlined slot per digit.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * One-time-code field: takes digits only, up to a fixed number of them (android:maxLength in the
 * layout, 5 by default, the length of the app's OTPs), with a line under each digit's place. The
 * listener hears the code each time the last digit goes in, whether typed or set with setText;
 * clearing or shortening the code does not call it.
 */
public class PinEntryView extends AppCompatEditText {

    /**
     * Namespace of the standard android attributes, used to read maxLength from the AttributeSet.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final int DEFAULT_DIGITS = 5;

    /**
     * Fixed after init; every later use reads this value.
     */
    private int digits = DEFAULT_DIGITS;
    private OnPinEnteredListener onPinEnteredListener;
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //region constructors
    public PinEntryView(Context context) {
        super(context);
        init(context, null);
    }

    public PinEntryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PinEntryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    //endregion

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            int fromLayout = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_DIGITS);
            // A missing maxLength, or one of zero or less, keeps the default of 5.
            if (fromLayout > 0) digits = fromLayout;
        }
        // The input type goes first: setting it can reset the typeface.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getSemiTypeface(context));
        setIncludeFontPadding(false);
        // setFilters replaces any filters already set, so the length limit is added again with
        // digits. The digit filter runs first, so only digits count toward the limit; a pasted
        // "Code 12345 ok" becomes "12345".
        setFilters(new InputFilter[]{new DigitsOnlyFilter(), new InputFilter.LengthFilter(digits)});
        setGravity(Gravity.CENTER);
        setCursorVisible(false);
        // Removes the standard edit-text background, whose line would show beside the per-digit
        // lines drawn in onDraw.
        setBackground(null);
        setLetterSpacing(1.0f);
        underlinePaint.setColor(Color.parseColor("#A4AFB6"));
        // 2dp converted to pixels.
        underlinePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that ends at full length, so replacing one digit of a full
                // code fires again with the new code.
                if (s.length() == digits && onPinEnteredListener != null) {
                    onPinEnteredListener.onPinEntered(s.toString());
                }
                // Keeps the cursor at the end, so a further key edits the last digit.
                setSelection(s.length());
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.onPinEnteredListener = listener;
    }

    /** Empties the field after a rejected code, so the next one is entered from the start. */
    public void clearText() {
        // This passes through the watcher; the length is then 0, so the listener is not called.
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || digits <= 0) return;
        // Example: 250px of content with 5 digits gives slots of 50px and gaps of 7.5px, so each
        // line runs 35px, from 7.5 to 42.5 inside its slot.
        float slot = width / (float) digits;
        float gap = slot * 0.15f;
        // Raised by the stroke width so the whole line sits above the bottom padding edge.
        float y = getHeight() - getPaddingBottom() - underlinePaint.getStrokeWidth();
        for (int i = 0; i < digits; i++) {
            float left = getPaddingLeft() + i * slot + gap;
            canvas.drawLine(left, y, left + slot - 2 * gap, y, underlinePaint);
        }
    }

    /** Drops every character that is not a digit, so a pasted message keeps only its numbers. */
    private static final class DigitsOnlyFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
            // Stays null while every character so far is a digit; returning null accepts the
            // source unchanged. Example: for "12a3", 'a' creates kept = "12" and '3' is then
            // appended, giving "123".
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Character.isDigit also accepts digits of other scripts, not only ASCII 0 to 9.
                if (Character.isDigit(c)) {
                    if (kept != null) kept.append(c);
                } else if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            }
            // An empty builder, when nothing was a digit, rejects the whole insertion.
            return kept == null ? null : kept;
        }
    }

    public interface OnPinEnteredListener {
        void onPinEntered(String pin);
    }
}

/*
 * Builds its three children in code in every constructor and keeps the value in currentValue,
 * which only changeTo writes, so the shown text and the field always agree. Presses and setNumber
 * pass their range checks before reaching changeTo. changeTo calls notifyValueChange only when
 * asked to and only when the value really changed. notifyMaxRangeReached comes from increment and
 * from a notifying setNumber. Subclasses decide what the two notifications do and can restyle the
 * row through applyColors.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * The quantity stepper behind NumberButton and CustomNumberButton: a "−" button, the number and a
 * "+" button in a row, holding an int between a minimum and a maximum (0 and Integer.MAX_VALUE
 * until setRange).
 *
 * <p>The rules: "+" at the maximum changes nothing and reports the maximum as reached; "−" at the
 * minimum changes nothing; any other press moves the number by one and reports the old and new
 * values. setNumber(String) shows a number silently; setNumber(String, true) reports as a press
 * does, so a request above the maximum ends at the maximum and reports it reached. While the
 * inline loader shows, the buttons are disabled and the number is hidden.
 */
abstract class BaseNumberButton extends LinearLayout {

    /**
     * Colour of the filled style that init applies until applyColors is called with another.
     */
    static final int DEFAULT_COLOR = Color.parseColor("#e85826");

    /**
     * setRange keeps minValue no greater than maxValue, and every path that changes currentValue
     * keeps it within that range.
     */
    private int minValue = 0;
    private int maxValue = Integer.MAX_VALUE;
    private int currentValue = 0;

    private TextView subtractButton;
    private TextView addButton;
    private TextView numberView;
    private ProgressBar inlineLoader;

    BaseNumberButton(Context context) {
        super(context);
        init(context);
    }

    BaseNumberButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    BaseNumberButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        subtractButton = createButton(context, "\u2212");
        numberView = createLabel(context);
        addButton = createButton(context, "+");

        // The number and the spinner share one FrameLayout cell, so the spinner takes the number's
        // place without shifting the row.
        FrameLayout middle = new FrameLayout(context);
        middle.addView(numberView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        inlineLoader = new ProgressBar(context);
        inlineLoader.setIndeterminate(true);
        inlineLoader.setVisibility(GONE);
        int loaderSize = dp(18);
        middle.addView(inlineLoader, new FrameLayout.LayoutParams(loaderSize, loaderSize, Gravity.CENTER));

        // Three zero-width cells of equal weight split the row's width into thirds.
        addView(subtractButton, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(middle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(addButton, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        subtractButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                decrement();
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                increment();
            }
        });
        // Shows the initial 0 directly, without going through changeTo, so nothing is reported.
        numberView.setText(String.valueOf(currentValue));
        applyColors(DEFAULT_COLOR, false);
    }

    private TextView createButton(Context context, String text) {
        TextView button = createLabel(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setClickable(true);
        return button;
    }

    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setIncludeFontPadding(false);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Skips the custom typeface in the layout editor preview; a null typeface keeps the
        // default.
        if (!isInEditMode()) {
            Typeface typeface = TypefaceSingleton.getInstance().getSemiTypeface(context);
            if (typeface != null) label.setTypeface(typeface);
        }
        return label;
    }

    /** Pressing "+". */
    void increment() {
        // At the maximum the press is reported but the value stays. For example, max 15 and value
        // 15 give notifyMaxRangeReached and no change event.
        if (currentValue >= maxValue) {
            notifyMaxRangeReached();
            return;
        }
        changeTo(currentValue + 1, true);
    }

    /** Pressing "−". */
    void decrement() {
        // At the minimum nothing is reported at all, unlike at the maximum.
        if (currentValue <= minValue) {
            return;
        }
        changeTo(currentValue - 1, true);
    }

    /**
     * Shows the number without telling the listener; a value outside the range is clamped to it,
     * and text that is not a number counts as the minimum.
     */
    public void setNumber(String number) {
        setNumber(number, false);
    }

    /**
     * Shows the number; with notifyListener true the listener hears it as a press: a value above
     * the maximum ends at the maximum and reports it reached, and a change reports the old and new
     * values. Setting the value it already has reports nothing.
     */
    public void setNumber(String number, boolean notifyListener) {
        // parse turns null or non-numeric text into minValue; for example, "abc" with minimum 1
        // shows 1.
        int requested = parse(number);
        // For example, max 10, current 8 and setNumber("25", true) give changeTo(10), which
        // reports 8 to 10, and then the maximum is reported reached.
        if (requested > maxValue) {
            changeTo(maxValue, notifyListener);
            if (notifyListener) notifyMaxRangeReached();
            return;
        }
        // Values below the minimum are raised to it; for example, "-3" with minimum 0 shows 0.
        changeTo(Math.max(requested, minValue), notifyListener);
    }

    /**
     * Sets the bounds; a null bound leaves that side as it was. A number outside the new range is
     * moved into it silently.
     */
    public void setRange(Integer startingNumber, Integer finalNumber) {
        // A null keeps that bound; for example, setRange(null, 5) only changes the maximum.
        if (startingNumber != null) minValue = startingNumber;
        if (finalNumber != null) maxValue = finalNumber;
        // If the bounds cross, the maximum is raised to the minimum; for example, setRange(5, 2)
        // gives the range 5 to 5.
        if (maxValue < minValue) maxValue = minValue;
        if (currentValue < minValue || currentValue > maxValue) {
            // For example, value 12 with a new range of 1 to 10 becomes 10, and no listener hears
            // it.
            changeTo(Math.min(Math.max(currentValue, minValue), maxValue), false);
        }
    }

    /** Disables both buttons and shows a spinner in place of the number, while a request runs. */
    public void showInlineLoader() {
        // INVISIBLE rather than GONE keeps the number's layout space while the spinner shows.
        numberView.setVisibility(INVISIBLE);
        inlineLoader.setVisibility(VISIBLE);
        subtractButton.setEnabled(false);
        addButton.setEnabled(false);
    }

    public void hideInlineLoader() {
        // Re-enables both buttons even at a bound; the press handlers still enforce the range.
        inlineLoader.setVisibility(GONE);
        numberView.setVisibility(VISIBLE);
        subtractButton.setEnabled(true);
        addButton.setEnabled(true);
    }

    public boolean isInlineLoaderShown() {
        // The spinner's visibility is the only record of the loader state.
        return inlineLoader.getVisibility() == VISIBLE;
    }

    private void changeTo(int newValue, boolean notifyListener) {
        int oldValue = currentValue;
        currentValue = newValue;
        // The text is rewritten even when the value is unchanged.
        numberView.setText(String.valueOf(newValue));
        // The same value means no event; for example, setNumber("3", true) when the value is
        // already 3 is silent.
        if (notifyListener && oldValue != newValue) {
            notifyValueChange(oldValue, newValue);
        }
    }

    private int parse(String number) {
        if (number == null) return minValue;
        try {
            // trim allows surrounding spaces. Text beyond the int range throws
            // NumberFormatException and also falls back to minValue.
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return minValue;
        }
    }

    /**
     * Filled: a rounded box in the colour with white text and signs. Outlined: a white box with a
     * border, text and signs in the colour.
     */
    void applyColors(int color, boolean outlined) {
        // Each call builds a new drawable that replaces the view's background.
        GradientDrawable background = new GradientDrawable();
        // 4dp corners in both styles.
        background.setCornerRadius(dp(4));
        if (outlined) {
            background.setColor(Color.WHITE);
            background.setStroke(dp(1), color);
        } else {
            background.setColor(color);
        }
        setBackground(background);
        int textColor = outlined ? color : Color.WHITE;
        subtractButton.setTextColor(textColor);
        addButton.setTextColor(textColor);
        numberView.setTextColor(textColor);
    }

    private int dp(int value) {
        // Multiplies by density and rounds; for example, 18dp at density 3 is 54px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Called only from changeTo, with notifyListener true and a value that really changed.
     */
    abstract void notifyValueChange(int oldValue, int newValue);

    /**
     * Called from increment at the maximum and from setNumber with notifyListener true when the
     * request is above the maximum.
     */
    abstract void notifyMaxRangeReached();
}

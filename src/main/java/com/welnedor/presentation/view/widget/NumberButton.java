/*
 * Subclass of BaseNumberButton that always uses the base class's DEFAULT_COLOR and lets the caller
 * choose only the cart-variant flag. It relays the base class's value and maximum hooks to a typed
 * listener, and both hooks do nothing while no listener is set.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Quantity stepper of the cart rows (the rules are in BaseNumberButton). The cart variant is the
 * outlined look; otherwise it is filled in the theme orange.
 */
public class NumberButton extends BaseNumberButton {

    private OnValueChangeListener onValueChangeListener;

    //region constructors
    public NumberButton(Context context) {
        super(context);
    }

    public NumberButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    public void setCartButtonVariant(boolean isCartVariant) {
        // The colour is always DEFAULT_COLOR, so unlike CustomNumberButton only the variant flag
        // can change.
        applyColors(DEFAULT_COLOR, isCartVariant);
    }

    @Override
    void notifyValueChange(int oldValue, int newValue) {
        if (onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, oldValue, newValue);
        }
    }

    @Override
    void notifyMaxRangeReached() {
        if (onValueChangeListener != null) {
            onValueChangeListener.onMaxRangeReached(this);
        }
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberButton view, int oldValue, int newValue);

        /** "+" was pressed (or a larger number set with notification) at the maximum. */
        void onMaxRangeReached(NumberButton view);
    }
}

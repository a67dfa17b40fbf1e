/*
 * Supplies BaseNumberButton with a fill colour chosen through ColorState, passed to applyColors,
 * and a typed listener that the notify hooks forward to. The base class decides when the hooks
 * run; this class only relays them and does nothing while no listener is set.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Quantity stepper of the menu, search and product cards (the rules are in BaseNumberButton),
 * filled in the colour of the product's state: the theme orange, club purple or pre-order gold,
 * the same colours as the cards' shine.
 */
public class CustomNumberButton extends BaseNumberButton {

    private OnValueChangeListener onValueChangeListener;
    /**
     * Starts at DEFAULT, but no colour is applied until setColorState is called.
     */
    private ColorState colorState = ColorState.DEFAULT;

    //region constructors
    public CustomNumberButton(Context context) {
        super(context);
    }

    public CustomNumberButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumberButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    /**
     * Colours the button for the state; null (a product that is neither add-to-cart nor
     * pre-order) counts as DEFAULT.
     */
    public void setColorState(ColorState state) {
        // Null is normalised here, so colorState never holds null.
        colorState = state == null ? ColorState.DEFAULT : state;
        // The second argument is always false here; only NumberButton passes a cart-variant flag.
        applyColors(colorState.getColor(), false);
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

    public enum ColorState {
        DEFAULT("#e85826"),
        CLUB("#5a2c69"),
        PREORDER("#deb116");

        /**
         * Each value is a "#RRGGBB" string, the form Color.parseColor accepts.
         */
        private final String hex;

        ColorState(String hex) {
            this.hex = hex;
        }

        public int getColor() {
            // Parsed again on every call; a six-digit hex gives a colour with full alpha.
            return Color.parseColor(hex);
        }
    }

    public interface OnValueChangeListener {
        void onValueChange(CustomNumberButton view, int oldValue, int newValue);

        /** "+" was pressed (or a larger number set with notification) at the maximum. */
        void onMaxRangeReached(CustomNumberButton view);
    }
}

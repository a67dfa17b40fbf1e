/*
 * Extends the Material text input layout so that the collapsed hint's left edge lines up with
 * where the edit text's content starts, on every layout pass. It does this by reaching the
 * layout's private hint helper through reflection. The constructor chain ends in init, which
 * caches the helper, its collapsed-bounds Rect and its recalculate method, and onLayout then uses
 * them through adjustBounds. On the first layout only, it also does three things: sets the field
 * to numeric input, applies a shared regular typeface, and invokes the parent's private
 * password-toggle update. A validity flag is kept for callers.
 */
package com.welnedor.creditcardhelper.library.inputLayouts;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;

import com.welnedor.presentation.view.widget.TypefaceSingleton;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CardTextInputLayout extends TextInputLayout {
    private boolean hasValidInput;

    private Object collapsingTextHelper;
    private Rect bounds;
    private Method recalculateMethod;
    /**
     * Set at the end of the first onLayout, so the one-time input type, typeface and toggle setup
     * runs once per instance.
     */
    private boolean hasUpdated;

    public CardTextInputLayout(Context context) {
        this(context, null);
    }

    public CardTextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init reads the parent's private fields by reflection, so it can only run once the super
        // constructor has built the parent.
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout, so the edit text's left position and padding are already
        // final for this pass.
        adjustBounds();
        if(!hasUpdated) {
            if (getContext() != null) {
                getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                Typeface mTypeface = TypefaceSingleton.getInstance().getRegularTypeface(getContext());
                setTypeface(mTypeface);
                getEditText().setTypeface(mTypeface);
            }
            // A failure of the reflective call is only logged, and hasUpdated is still set below,
            // so the call is not retried on later layouts.
            try {
                updatePasswordToggleView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            hasUpdated=true;
        }
    }

    private void init() {
        try {
            // If any lookup in this block throws, the catch clears all three cached references,
            // and adjustBounds then returns immediately on every layout.
            Field collapsingTextHelperField = TextInputLayout.class.getDeclaredField("mCollapsingTextHelper");
            collapsingTextHelperField.setAccessible(true);

            collapsingTextHelper = collapsingTextHelperField.get(this);

            // Field.get returns the helper's own Rect object, so writing to bounds later changes
            // the helper's state directly.
            Field boundsField = collapsingTextHelper.getClass().getDeclaredField("mCollapsedBounds");
            boundsField.setAccessible(true);
            bounds = (Rect) boundsField.get(collapsingTextHelper);

            recalculateMethod = collapsingTextHelper.getClass()
                    .getDeclaredMethod("recalculate");
        } catch (Exception e) {
            collapsingTextHelper = null;
            bounds = null;
            recalculateMethod = null;
            e.printStackTrace();
        }
    }

    private void adjustBounds() {
        if (collapsingTextHelper == null) {
            return;
        }

        try {
            // Example: edit text left at 16 px with 12 px left padding gives a collapsed hint
            // starting at 28 px; recalculate then makes the helper apply the new bounds.
            bounds.left = getEditText().getLeft()
                    + getEditText().getPaddingLeft();
            recalculateMethod.invoke(collapsingTextHelper);
        } catch (InvocationTargetException | IllegalAccessException|IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles some attribute in this view. Should be used only for booleans!
     */
    private void toggleEnabled(String attributeName, boolean enabled) throws NoSuchFieldException,
            IllegalAccessException {
        // The field must be declared on TextInputLayout itself and be a boolean, otherwise this
        // throws NoSuchFieldException or IllegalArgumentException.
        Field field = TextInputLayout.class.getDeclaredField(attributeName);
        field.setAccessible(true);
        field.setBoolean(this, enabled);
    }

    /**
     * Calls private method so we will need reflection..
     */
    private void updatePasswordToggleView() throws NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        // The lookup is on TextInputLayout.class, not getClass(), because getDeclaredMethod only
        // finds methods declared on that exact class; exceptions go back to onLayout's catch.
        Method method = TextInputLayout.class.getDeclaredMethod("updatePasswordToggleView");
        method.setAccessible(true);
        method.invoke(this);
    }

    /**
     * The flag is only stored and returned; nothing in this class reads it.
     */
    public boolean hasValidInput() {
        return hasValidInput;
    }

    /**
     * Returns this so callers can chain the setter.
     */
    public CardTextInputLayout setHasValidInput(boolean hasValidInput) {
        this.hasValidInput = hasValidInput;
        return this;
    }
}

/*
 * Extends the Material TextInputLayout for numeric card entry by reaching into its private label
 * helper through reflection. The constructors run init, which caches the helper, its
 * collapsed-label bounds Rect and its recalculate method; if any lookup fails, all three stay null
 * and the label adjustment is skipped. On each layout, adjustBounds realigns the collapsed label.
 * The first layout also sets the numeric input type, the shared typeface and refreshes the
 * password toggle. A separate validity flag is kept for callers.
 */
package com.welnedor.library.inputLayouts;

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

  private Object collapsingTextHelper;
  private Rect bounds;
  private Method recalculateMethod;
  /**
   * Set after the first completed layout so the one-time input and typeface setup is not repeated
   * on later layouts.
   */
  private boolean hasUpdated;
  /**
   * Only changed by setHasValidInput; nothing in this class computes it.
   */
  private boolean hasValidInput;

  public CardTextInputLayout(Context context) {
    this(context, null);
  }

  public CardTextInputLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CardTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init();
  }

  private void adjustBounds() {
    // Null when init could not reach the private helper, so layout continues without moving the
    // label.
    if (collapsingTextHelper == null) {
      return;
    }

    try {
      // Aligns the collapsed label with where the text starts, e.g. an edit text at left 16 with
      // padding 12 gives bounds.left 28; recalculate then makes the helper use the edited Rect.
      bounds.left = getEditText().getLeft() + getEditText().getPaddingLeft();
      recalculateMethod.invoke(collapsingTextHelper);
    } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
      e.printStackTrace();
    }
  }

  private void init() {
    try {
      Field mCollapsingTextHelperField = TextInputLayout.class
          .getDeclaredField("mCollapsingTextHelper");
      mCollapsingTextHelperField.setAccessible(true);
      collapsingTextHelper = mCollapsingTextHelperField.get(this);

      Field mCollapsedBoundsField = collapsingTextHelper.getClass()
          .getDeclaredField("mCollapsedBounds");
      mCollapsedBoundsField.setAccessible(true);
      bounds = (Rect) mCollapsedBoundsField.get(collapsingTextHelper);

      recalculateMethod = collapsingTextHelper.getClass().getDeclaredMethod("recalculate");
    } catch (Exception e) {
      // All three are cleared together so a partial lookup never leaves adjustBounds with a helper
      // but no bounds or method.
      collapsingTextHelper = null;
      bounds = null;
      recalculateMethod = null;
      e.printStackTrace();
    }
  }

  private void toggleEnabled(String fieldName, boolean value)
      throws NoSuchFieldException, IllegalAccessException {
    Field mCollapsingTextHelperField = TextInputLayout.class.getDeclaredField(fieldName);
    mCollapsingTextHelperField.setAccessible(true);
    mCollapsingTextHelperField.setBoolean(this, value);
  }

  private void updatePasswordToggleView()
      throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
    Method updatePasswordToggleViewMethod = TextInputLayout.class
        .getDeclaredMethod("updatePasswordToggleView");
    updatePasswordToggleViewMethod.setAccessible(true);
    updatePasswordToggleViewMethod.invoke(this);
  }

  public boolean hasValidInput() {
    return hasValidInput;
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // The parent must lay out first so the edit text's left edge is current before the bounds are
    // copied.
    super.onLayout(changed, left, top, right, bottom);
    adjustBounds();
    if (!hasUpdated) {
      if (getContext() != null) {
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        Typeface tf = TypefaceSingleton.getInstance().getRegularTypeface(getContext());
        setTypeface(tf);
        getEditText().setTypeface(tf);
      }
      try {
        // Reflection failures are printed and ignored, and hasUpdated is still set so the setup is
        // not retried.
        updatePasswordToggleView();
      } catch (Exception e) {
        e.printStackTrace();
      }

      hasUpdated = true;
    }
  }

  /**
   * Returns this so the call can be chained.
   */
  public CardTextInputLayout setHasValidInput(boolean hasValidInput) {
    this.hasValidInput = hasValidInput;
    return this;
  }
}

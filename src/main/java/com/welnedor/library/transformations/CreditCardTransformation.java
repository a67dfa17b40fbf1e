/*
 * Shows card text exactly as typed: getTransformation returns the source unchanged instead of
 * masking it, while keeping the PasswordTransformationMethod type.
 */
package com.welnedor.library.transformations;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class CreditCardTransformation extends PasswordTransformationMethod {

  private static CreditCardTransformation sInstance;

  public static CreditCardTransformation getInstance() {
    // Created on the first call and reused afterwards.
    if (sInstance != null) {
      return sInstance;
    }
    sInstance = new CreditCardTransformation();
    return sInstance;
  }

  @Override public CharSequence getTransformation(CharSequence source, View view) {
    return source;
  }
}

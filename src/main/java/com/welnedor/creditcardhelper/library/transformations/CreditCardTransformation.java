/*
 * Password transformation that returns the text unchanged, so a field using it keeps the password
 * method type but shows digits as typed; a single lazily created instance is shared.
 */
package com.welnedor.creditcardhelper.library.transformations;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class CreditCardTransformation extends PasswordTransformationMethod {
    private static CreditCardTransformation sInstance;

    public static CreditCardTransformation getInstance() {
        if (sInstance != null)
            return sInstance;

        sInstance = new CreditCardTransformation();
        return sInstance;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source;
    }
}

/*
 * Stand-in for com.google.android.gms.auth.UserRecoverableAuthException of Google Play services'
 * auth library (play-services-auth-base, not in this build): the user must act (for example
 * grant consent) through the intent it carries.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}

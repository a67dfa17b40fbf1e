/*
 * Stand-in for com.google.android.gms.auth.GoogleAuthException of Google Play services' auth
 * library (play-services-auth-base, not in this build).
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException() {
    }

    public GoogleAuthException(String message) {
        super(message);
    }
}

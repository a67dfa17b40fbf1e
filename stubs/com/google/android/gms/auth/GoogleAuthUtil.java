/*
 * Stand-in for com.google.android.gms.auth.GoogleAuthUtil of Google Play services' auth library
 * (play-services-auth-base), whose tokens come from the Play services app that these machines
 * lack. getToken answers the token that the run or test set for the signed-in account
 * (GoogleSignInStandIn.setAccount); for any other account, or with none set, it throws
 * GoogleAuthException("BadUsername"), as the real one does for an account not on the device.
 */
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        // Unlike the real call, this also runs on the main thread and ignores scope, so every
        // scope gets the same token.
        if (accountName == null || accountName.isEmpty()) {
            throw new IllegalArgumentException("Account name cannot be null or empty!");
        }
        String token = GoogleSignInStandIn.tokenFor(accountName);
        if (token == null) {
            throw new GoogleAuthException("BadUsername");
        }
        return token;
    }
}

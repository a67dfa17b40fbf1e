/*
 * Stand-in for com.google.android.gms.auth.api.Auth of Google Play services' auth library
 * (play-services-auth, not in this build): the Google sign-in API, answered by
 * GoogleSignInStandIn (the account the run or test sets, else a cancelled sign-in).
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = GoogleSignInStandIn.API;

    private Auth() {
    }
}

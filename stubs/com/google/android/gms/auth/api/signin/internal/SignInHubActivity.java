/*
 * Stand-in for com.google.android.gms.auth.api.signin.internal.SignInHubActivity of Google Play
 * services' auth library (play-services-auth, not in this build), the screen where the user
 * picks a Google account. It shows nothing: it finishes at once with the account that the run or
 * test set through GoogleSignInStandIn, or cancelled when none is set.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(GoogleSignInStandIn.resultCode(), GoogleSignInStandIn.resultData());
        finish();
    }
}

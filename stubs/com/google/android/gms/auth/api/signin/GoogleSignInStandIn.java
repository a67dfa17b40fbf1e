/*
 * Not a class of the real library: the hook of the Google sign-in stand-ins (Auth.GoogleSignInApi,
 * GoogleAuthUtil, internal.SignInHubActivity), which replace Google Play services' sign-in
 * (play-services-auth), whose account chooser lives in the Play services app that these machines
 * lack. A run or test sets the account the user "picks" with setAccount; with none set, sign-in
 * is cancelled (RESULT_CANCELED and status SIGN_IN_CANCELLED, 12501), as when the user backs out
 * of the chooser.
 *
 * getSignInIntent names SignInHubActivity; a run that starts that activity gets, as its result,
 * resultCode() and resultData(), which it can also hand to the activity that asked directly.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInStandIn {
    /** The status code of a sign-in the user cancelled (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    public static final int SIGN_IN_CANCELLED = 12501;

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_STATUS = "googleSignInStatus";
    static final String EXTRA_ID = "googleSignInAccount.id";
    static final String EXTRA_EMAIL = "googleSignInAccount.email";
    static final String EXTRA_NAME = "googleSignInAccount.displayName";

    private static volatile GoogleSignInAccount account;
    private static volatile String token;

    private GoogleSignInStandIn() {
    }

    /** The account the next sign-in returns, and the token GoogleAuthUtil.getToken gives for it. */
    public static void setAccount(String email, String displayName, String oauthToken) {
        // The id is derived from the email's hash, not a real Google account id; widening to long
        // before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and a null email throws
        // NullPointerException.
        account = new GoogleSignInAccount(String.valueOf(Math.abs((long) email.hashCode())), email, displayName);
        token = oauthToken;
    }

    /** No account: sign-in is cancelled and getToken fails. */
    public static void clear() {
        account = null;
        token = null;
    }

    public static String tokenFor(String accountName) {
        GoogleSignInAccount current = account;
        return current != null && accountName.equalsIgnoreCase(current.getEmail()) ? token : null;
    }

    /** The result code the sign-in screen returns now. */
    public static int resultCode() {
        return account != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    /** The result data the sign-in screen returns now. */
    public static Intent resultData() {
        Intent data = new Intent();
        GoogleSignInAccount current = account;
        if (current != null) {
            data.putExtra(EXTRA_STATUS, CommonStatusCodes.SUCCESS);
            data.putExtra(EXTRA_ID, current.getId());
            data.putExtra(EXTRA_EMAIL, current.getEmail());
            data.putExtra(EXTRA_NAME, current.getDisplayName());
        } else {
            data.putExtra(EXTRA_STATUS, SIGN_IN_CANCELLED);
        }
        return data;
    }

    public static final GoogleSignInApi API = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN).setClass(client.getContext(), SignInHubActivity.class);
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            // Unlike the real sign-out, which forgets the app's signed-in account, this leaves the
            // set account in place, so the next sign-in returns it again; only clear forgets it.
            return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || !data.hasExtra(EXTRA_STATUS)) {
                return null;
            }
            int code = data.getIntExtra(EXTRA_STATUS, CommonStatusCodes.INTERNAL_ERROR);
            if (code != CommonStatusCodes.SUCCESS) {
                return new GoogleSignInResult(null, new Status(code));
            }
            GoogleSignInAccount picked = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                    data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_NAME));
            return new GoogleSignInResult(picked, new Status(CommonStatusCodes.SUCCESS));
        }
    };
}

/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount of Google Play
 * services' auth library (play-services-auth, not in this build): the account the user picked,
 * here the one a run or test set through GoogleSignInStandIn.setAccount.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}

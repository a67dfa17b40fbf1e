// Stand-in for the Simpl SDK's com.lansaro.android.sdk.SimplUser (the Simpl SDK is not served on
// this machine; the tree holds part of it): the user whose Simpl approval is asked for.
package com.lansaro.android.sdk;

public class SimplUser {
    private final String emailAddress;
    private final String phoneNumber;

    public SimplUser(String emailAddress, String phoneNumber) {
        this.emailAddress = emailAddress;
        this.phoneNumber = phoneNumber;
    }
}

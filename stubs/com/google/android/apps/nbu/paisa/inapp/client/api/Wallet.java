// Stand-in for the Google Pay in-app client's Wallet (com.google.android.apps.nbu.paisa.inapp is
// not served on this machine): hands out the PaymentsClient.
package com.google.android.apps.nbu.paisa.inapp.client.api;

public final class Wallet {

    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient() {
        return new PaymentsClient();
    }
}

// Stand-in for Login with Amazon's AuthorizationManager (com.amazon.identity.auth.device is not
// served on this machine): signing out unlinks the account that the Amazon Pay stand-in linked,
// and always succeeds; the answer comes back on the main thread.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import amazonpay.silentpay.AmazonPay;

public final class AuthorizationManager {

    private AuthorizationManager() {
    }

    public static void signOut(Context context, final Listener<Void, AuthError> listener) {
        AmazonPay.unlinkAccount();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(null);
            }
        });
    }
}

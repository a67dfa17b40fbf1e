// Stand-in for the Simpl SDK's Simpl (the Simpl SDK is not served on this machine; the tree holds
// part of it): the pay-later client. A user counts as approved for Simpl only when a run or test
// says so with setUserApproved(true). A transaction answers unpaid (the user cancels: onError)
// unless a test's own call to setNextResultPaid(true) makes the next one succeed with a
// transaction token. Answers come back on the main thread.
package com.lansaro.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.lansaro.approvalsdk.SimplUserApprovalListenerV2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Simpl {
    private static Simpl instance;
    private static boolean userApproved;
    private static boolean nextResultPaid;
    private static long lastAmountInPaise = -1;

    private final Context context;

    private Simpl(Context context) {
        this.context = context;
    }

    /** Run or test hook, never called by the app: whether users are approved for Simpl. */
    public static void setUserApproved(boolean approved) {
        userApproved = approved;
    }

    /** Test hook, never called by the app: whether the next transaction answers paid. */
    public static void setNextResultPaid(boolean paid) {
        nextResultPaid = paid;
    }

    /** Test hook: the amount of the last transaction, or -1. */
    public static long getLastAmountInPaise() {
        return lastAmountInPaise;
    }

    public static void init(Context context) {
        instance = new Simpl(context.getApplicationContext());
    }

    /** Null until init is called. */
    public static Simpl getInstance() {
        return instance;
    }

    public SimplUserApprovalRequest isUserApproved(SimplUser user) {
        return new SimplUserApprovalRequest() {
            private final Map<String, String> params = new HashMap<>();

            @Override
            public SimplUserApprovalRequest addParam(@NonNull String key, @NonNull String secret) {
                params.put(key, secret);
                return this;
            }

            @Override
            public void execute(@NonNull final SimplUserApprovalListenerV2 listener) {
                final boolean approved = userApproved;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(approved, approved ? "Pay with Simpl" : null, false);
                    }
                });
            }
        };
    }

    public SimplAuthorizeTransactionRequest authorizeTransaction(Context context, final long amountInPaise) {
        return new SimplAuthorizeTransactionRequest() {
            @Override
            public void execute(@NonNull final SimplAuthorizeTransactionListener listener) {
                lastAmountInPaise = amountInPaise;
                final boolean paid = nextResultPaid;
                nextResultPaid = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (paid) {
                            listener.onSuccess(new SimplTransactionAuthorization("simpl-" + UUID.randomUUID(), true));
                        } else {
                            listener.onError(new Throwable("User cancelled the transaction"));
                        }
                    }
                });
            }
        };
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

// Stand-in for Amazon Pay silentpay's AmazonPay (amazonpay.silentpay is not served on this
// machine): linking an Amazon account, its balance, charging it and a charge's status.
// Linking answers from the account a run or test sets with setAccountToLink (its balance);
// with none set the customer cancels. A charge answers unpaid (the error PendingIntent) unless a
// test's own call to setNextResultPaid(true) makes the next one succeed; either way the app's
// server still verifies it. Answers come back on the main thread.
package amazonpay.silentpay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.UUID;

public final class AmazonPay {

    private static String accountToLink;
    private static String linkedBalance;
    private static boolean nextResultPaid;
    private static EncryptedRequest lastChargeRequest;
    private static Bundle lastCharge;

    private AmazonPay() {
    }

    /**
     * Run or test hook, never called by the app: the Amazon Pay balance of the account that the
     * next linking signs in with; null makes the customer cancel.
     */
    public static void setAccountToLink(String balance) {
        accountToLink = balance;
    }

    /** Test hook, never called by the app: whether the next processCharge answers paid. */
    public static void setNextResultPaid(boolean paid) {
        nextResultPaid = paid;
    }

    /** Test hook: the request of the last processCharge, or null. */
    public static EncryptedRequest getLastChargeRequest() {
        return lastChargeRequest;
    }

    /** The intent that starts linking; its activity answers with an APayAuthorizationResult. */
    public static Intent getAuthorizationIntent(Context context, CustomTabsIntent customTabsIntent) {
        return new Intent(context, AuthorizationActivity.class);
    }

    /** Links the account set with setAccountToLink; false when none is set (the customer cancels). */
    static boolean link() {
        if (accountToLink == null) {
            return false;
        }
        linkedBalance = accountToLink;
        return true;
    }

    /** Called by the Login with Amazon stand-in when the customer signs out. */
    public static void unlinkAccount() {
        linkedBalance = null;
    }

    /**
     * Request and context are ignored: the answer is the balance string stored at linking, not one
     * fetched from Amazon as in the real SDK.
     */
    public static void getBalance(Context context, GetBalanceRequest request, final APayCallback callback) {
        final String balance = linkedBalance;
        post(new Runnable() {
            @Override
            public void run() {
                if (balance == null) {
                    callback.onError(new APayError("No Amazon account is linked"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(GetBalanceResponse.KEY_BALANCE, balance);
                    callback.onSuccess(bundle);
                }
            }
        });
    }

    public static void processCharge(final Context context, CustomTabsIntent customTabsIntent,
                                     final PendingIntent chargeIntent, final PendingIntent errorIntent,
                                     EncryptedRequest request) {
        lastChargeRequest = request;
        final boolean paid = nextResultPaid;
        nextResultPaid = false;
        // The transaction id and its status are made up here, with no call to Amazon as the real
        // SDK makes.
        final String transactionId = "APAY-" + UUID.randomUUID();
        Bundle verification = new Bundle();
        verification.putString(ProcessChargeResponse.KEY_TRANSACTION_ID, transactionId);
        verification.putString(GetChargeStatusResponse.KEY_TRANSACTION_STATUS,
                (paid ? GetChargeStatusResponse.TransactionStatus.SUCCESS : GetChargeStatusResponse.TransactionStatus.FAILURE).name());
        verification.putString("requestId", request.getRequestId());
        lastCharge = new Bundle(verification);
        lastCharge.putBundle(ProcessChargeResponse.KEY_VERIFICATION_PARAMETERS, verification);

        final Intent result = new Intent()
                .putExtra(ProcessChargeResponse.KEY_TRANSACTION_ID, transactionId)
                .putExtra(ProcessChargeResponse.KEY_VERIFICATION_PARAMETERS, verification);
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (paid) {
                        chargeIntent.send(context, 0, result);
                    } else {
                        errorIntent.send();
                    }
                } catch (PendingIntent.CanceledException e) {
                    LogUtils.logError("AmazonPay", "The charge result could not be sent", e);
                }
            }
        });
    }

    /** The status of the last charge, which is never left pending. */
    public static void getChargeStatus(Context context, EncryptedRequest request, final APayCallback callback) {
        // The request is ignored: the answer is the last charge made here, whatever transaction
        // the request names.
        final Bundle charge = lastCharge;
        post(new Runnable() {
            @Override
            public void run() {
                if (charge == null) {
                    callback.onError(new APayError("No charge was made"));
                } else {
                    callback.onSuccess(new Bundle(charge));
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

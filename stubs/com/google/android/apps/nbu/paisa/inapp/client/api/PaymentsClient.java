// Stand-in for the Google Pay in-app client's PaymentsClient (com.google.android.apps.nbu.paisa.inapp
// is not served on this machine). Google Pay counts as ready only when its app
// (com.google.android.apps.nbu.paisa.user) is installed, which on this machine it is not unless a
// test installs the package. A payment answers unpaid: the activity gets RESULT_CANCELED with no
// data for the request code, as when the user backs out of Google Pay. Only a test's own call to
// setNextResultPaid(true) makes the next payment answer RESULT_OK with "paymentDataJson" carrying
// a DIRECT token whose Status is SUCCESS. The app still asks its server whether the payment went
// through; the stand-in only stands for the Google Pay app.
package com.google.android.apps.nbu.paisa.inapp.client.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class PaymentsClient {
    static final String GOOGLE_PAY_PACKAGE = "com.google.android.apps.nbu.paisa.user";

    private static boolean nextResultPaid;

    /** Test hook, never called by the app: whether the next loadPaymentData answers paid. */
    public static void setNextResultPaid(boolean paid) {
        nextResultPaid = paid;
    }

    PaymentsClient() {
    }

    public Task<Boolean> isReadyToPay(Activity activity, String isReadyToPayRequestJson) throws NoSuchAlgorithmException {
        try {
            activity.getPackageManager().getPackageInfo(GOOGLE_PAY_PACKAGE, 0);
            return Tasks.forResult(true);
        } catch (PackageManager.NameNotFoundException e) {
            return Tasks.forResult(false);
        }
    }

    public void loadPaymentData(final Activity activity, String paymentDataRequestJson, final int requestCode) throws NoSuchAlgorithmException {
        final boolean paid = nextResultPaid;
        nextResultPaid = false;
        final Intent data;
        if (paid) {
            data = new Intent().putExtra("paymentDataJson", paidResponse(paymentDataRequestJson));
        } else {
            data = null;
        }
        // Google's client starts the Google Pay app for a result; here no activity is launched,
        // and the answer is posted to the main thread and handed straight to onActivityResult, so
        // the calling activity is never paused or resumed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, requestCode, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            }
        });
    }

    private static String paidResponse(String requestJson) {
        try {
            JSONObject token = new JSONObject()
                    .put("Status", "SUCCESS")
                    .put("txnId", UUID.randomUUID().toString());
            try {
                JSONObject parameters = new JSONObject(requestJson).getJSONArray("allowedPaymentMethods")
                        .getJSONObject(0).getJSONObject("parameters");
                token.put("txnRef", parameters.optString("transactionReferenceId"));
            } catch (JSONException ignored) {
                // a request without UPI parameters gets no txnRef
            }
            JSONObject tokenizationData = new JSONObject().put("type", "DIRECT").put("token", token.toString());
            JSONObject paymentMethodData = new JSONObject().put("type", "UPI").put("tokenizationData", tokenizationData);
            return new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)
                    .put("paymentMethodData", paymentMethodData).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the answer to the activity as the Google Pay app's activity result would arrive. */
    private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not deliver the Google Pay result", e);
        }
    }
}

// Stand-in for the Elvevio (PayZapp) SDK's ElvevioSDK (the SDK is not served on this machine; the
// tree holds part of it). A PayZapp payment answers on the activity's result for the SDK's request
// code 24672: unpaid (RESULT_CANCELED, with only "MerTxnId") unless a test's own call to
// setNextResultPaid(true) makes the next one answer RESULT_OK with "MerTxnId" and the
// "ElvevioTxnId" of the payment. The app's server then charges it. Answers come back on the main
// thread.
package com.meltelix.elvevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.meltelix.elvevio.sdk.inapp.pojo.WPayInitRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public final class ElvevioSDK {
    static final int REQUEST_CODE = 24672;

    private static boolean nextResultPaid;
    private static WPayInitRequest lastRequest;

    private ElvevioSDK() {
    }

    /** Test hook, never called by the app: whether the next payment answers paid. */
    public static void setNextResultPaid(boolean paid) {
        nextResultPaid = paid;
    }

    /** Test hook: the request of the last payment, or null. */
    public static WPayInitRequest getLastRequest() {
        return lastRequest;
    }

    /** The stand-in has nothing to set up. */
    public static void init(Context context) {
    }

    public static void startForInApp(final Activity activity, WPayInitRequest request) {
        lastRequest = request;
        final boolean paid = nextResultPaid;
        nextResultPaid = false;
        final Intent data = new Intent().putExtra("MerTxnId", request != null ? request.getMerTxnId() : null);
        if (paid) {
            data.putExtra("ElvevioTxnId", UUID.randomUUID().toString());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, REQUEST_CODE, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            }
        });
    }

    /** Hands the answer to the activity as the PayZapp screen's activity result would arrive. */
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
            throw new IllegalStateException("Could not deliver the PayZapp result", e);
        }
    }
}

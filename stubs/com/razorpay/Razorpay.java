// Stand-in for com.razorpay.Razorpay of Razorpay's custom-UI SDK (razorpay customui is not
// served on this machine; the served com.razorpay:checkout supplies PaymentData, the listener and
// Checkout's error codes). It loads nothing in the WebView: a payment answers cancelled
// (Checkout.PAYMENT_CANCELED) unless a test's own call to setNextResultPaid(true) makes the next
// one succeed with a payment id and the order id from the options. Answers come back on the main
// thread. A paid payment is first reported to the webhook a test sets (as Razorpay tells the
// merchant's server before the app hears of it).
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.UUID;

public class Razorpay {
    private static boolean nextResultPaid;
    private static String webhook;

    private final Activity activity;
    private final String key;
    private WebView webView;

    /** Test hook, never called by the app: whether the next submit answers paid. */
    public static void setNextResultPaid(boolean paid) {
        nextResultPaid = paid;
    }

    /**
     * Test hook: the merchant server's URL that a paid payment is POSTed to first, as JSON
     * {razorpay_order_id, razorpay_payment_id}; null for none.
     */
    public static void setWebhook(String url) {
        webhook = url;
    }

    public Razorpay(Activity activity, String key) {
        this.activity = activity;
        // The key is kept but never used in this stub; Razorpay uses it to identify the merchant's
        // account.
        this.key = key;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void submit(JSONObject options, final PaymentResultWithDataListener listener) {
        final boolean paid = nextResultPaid;
        nextResultPaid = false;
        final PaymentData paymentData = new PaymentData();
        paymentData.setOrderId(options.optString("order_id", null));
        paymentData.setUserEmail(options.optString("email", null));
        paymentData.setUserContact(options.optString("contact", null));
        final String paymentId = "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
        if (paid) {
            // On success this stub sets only the payment id, unlike Razorpay, whose PaymentData
            // for a payment made against an order also carries the razorpay_signature.
            paymentData.setPaymentId(paymentId);
        }
        final Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPaymentSuccess(paymentId, paymentData);
                } else {
                    listener.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled by user", paymentData);
                }
            }
        };
        final String hook = webhook;
        if (!paid || hook == null) {
            new Handler(Looper.getMainLooper()).post(answer);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This stub posts this flat pair with no X-Razorpay-Signature header, unlike
                    // Razorpay's own webhooks, which post a signed event object such as
                    // payment.captured.
                    JSONObject body = new JSONObject();
                    body.put("razorpay_order_id", paymentData.getOrderId());
                    body.put("razorpay_payment_id", paymentId);
                    java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(hook).openConnection();
                    http.setRequestMethod("POST");
                    http.setDoOutput(true);
                    http.setRequestProperty("Content-Type", "application/json");
                    http.getOutputStream().write(body.toString().getBytes("UTF-8"));
                    http.getResponseCode();
                    http.disconnect();
                } catch (Exception e) {
                    // the merchant's server didn't hear of it; the app still does
                }
                new Handler(Looper.getMainLooper()).post(answer);
            }
        }).start();
    }
}

/*
 * Keeps the bound listener and sender in static fields shared by every receiver instance, so a
 * receiver the system creates from the manifest still reaches the screen that called bind.
 * onReceive checks the action and passes the intent to one of two handlers. Each handler may call
 * otpReceived with the full message text, and pulling the code out of that text is left to the
 * listener.
 */
package com.welnedor.presentation.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Hands the text of an incoming OTP message to the screen that waits for it. One screen at a
 * time is bound, with the sender name its messages come from (for example "FRZMNU").
 *
 * <p>Two deliveries are understood: the SMS Retriever broadcast (SmsRetriever.SMS_RETRIEVED_ACTION,
 * which carries the message text when its status is SUCCESS and no sender), and Android's own
 * SMS_RECEIVED broadcast, whose messages are passed on only when their sender address contains the
 * bound sender name (case ignored). The manifest declares the receiver for the SMS Retriever
 * action; SMS_RECEIVED reaches it only where the app holds RECEIVE_SMS, which it does not ask for.
 */
public class OtpReader extends BroadcastReceiver {

    private static OTPListener otpListener;
    private static String receiverString;

    /**
     * Binds the screen that gets the next messages, replacing the one bound before.
     */
    public static void bind(OTPListener listener, String sender) {
        otpListener = listener;
        receiverString = sender;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When no screen has bound yet, nothing is done, so messages that arrive before bind are
        // dropped, not queued.
        if (intent == null || otpListener == null) {
            return;
        }
        String action = intent.getAction();
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(action)) {
            onRetrieved(intent.getExtras());
        } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
            onSmsReceived(intent);
        }
    }

    private void onRetrieved(Bundle extras) {
        if (extras == null) {
            return;
        }
        Object status = extras.get(SmsRetriever.EXTRA_STATUS);
        // Timeouts and every other status code are ignored without telling the listener.
        if (status instanceof Status && ((Status) status).getStatusCode() == CommonStatusCodes.SUCCESS) {
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
            if (message != null) {
                otpListener.otpReceived(message);
            }
        }
    }

    private void onSmsReceived(Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        for (SmsMessage message : messages) {
            if (message == null) continue;
            String sender = message.getDisplayOriginatingAddress();
            // A message is skipped when either value is null. For example, with the sender name
            // "FRZMNU", an address "AD-FRZMNU" passes, because contains matches anywhere in the
            // address.
            if (sender == null || receiverString == null
                    || !sender.toLowerCase().contains(receiverString.toLowerCase())) {
                continue;
            }
            String body = message.getMessageBody();
            if (body != null) {
                // Each matching message from the broadcast is passed on separately, so one long
                // text split into several parts reaches the listener as several calls.
                otpListener.otpReceived(body);
            }
        }
    }
}

/*
 * Stand-in for com.google.android.gms.auth.api.phone.SmsRetrieverClient of Google Play services'
 * SMS retriever (play-services-auth-api-phone), which listens through the Play services app that
 * these machines lack. Starting the retriever succeeds and delivers nothing: no
 * SMS_RETRIEVED_ACTION broadcast follows, as when no matching SMS arrives (a run or test can send
 * that broadcast itself). The tasks are play-services-tasks' own (in the build).
 */
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context;
    }

    public Task<Void> startSmsRetriever() {
        // The real retriever sends SMS_RETRIEVED_ACTION with a TIMEOUT status after five minutes;
        // here no broadcast ever comes.
        return Tasks.forResult(null);
    }

    /** Razorpay checkout (a served library in the build) links against this. */
    public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
        return Tasks.forResult(null);
    }
}

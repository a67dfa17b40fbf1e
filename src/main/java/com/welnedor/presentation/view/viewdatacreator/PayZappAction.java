/*
 * Keeps one lazily created instance behind a synchronized getter. It reads transaction ids from a
 * result intent into a charge request, starts SDK initialization on a background thread with the
 * application context, and launches the in-app payment from the order response.
 */
package com.welnedor.presentation.view.viewdatacreator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltelix.elvevio.sdk.ElvevioSDK;
import com.welnedor.FMApplication;
import com.welnedor.data.models.request.PayZappChargeRequestDTO;
import com.welnedor.data.models.response.CreateOrderResponse;
import com.welnedor.presentation.view.activity.MainActivity;

/**
 * Wraps the Elvevio SDK calls used for PayZapp payments.
 */
public class PayZappAction {
    public static PayZappAction payZappAction = null;

    public static synchronized PayZappAction getPayZappActionInstance() {
        if (payZappAction == null) {
            payZappAction = new PayZappAction();
        }
        return payZappAction;
    }

    /**
     * A null intent or missing extras yields an empty request; a missing key leaves that id null.
     */
    public PayZappChargeRequestDTO getChargeStatusParams(Intent intent) {
        PayZappChargeRequestDTO payZappChargeRequestDTO = new PayZappChargeRequestDTO();
        if (intent != null && intent.getExtras() != null) {
            Bundle data = intent.getExtras();
            payZappChargeRequestDTO.setMerTxnId(data.getString("MerTxnId"));
            payZappChargeRequestDTO.setElvevioTxnId(data.getString("ElvevioTxnId"));
        }
        return payZappChargeRequestDTO;
    }

    public void initializePayZapp() {
        final Context context = FMApplication.getContext();
        // Initialization runs asynchronously on a new thread, so this method returns before the
        // SDK is ready.
        Thread uiThread = new Thread() {
            @Override
            public void run() {
                ElvevioSDK.init(context);
            }
        };
        uiThread.start();
    }

    public void initiatePayZappSDK(MainActivity activity, CreateOrderResponse createOrderResponse) {
        // The order response's next action and details must be non-null to reach the initiation
        // data.
        ElvevioSDK.startForInApp(activity, createOrderResponse.getNextAction().getDetails().getPayZappInitiationResponse());
    }
}

/*
 * Receives a boolean result from the Tez SDK and picks the next payment path for a UPI initiation
 * response. The fragment, response and package name given at construction are held only for that
 * one decision.
 */
package com.welnedor.presentation.view.fragment.payment;

import com.welnedor.domain.model.UPIInitiationResponse;
import com.welnedor.domain.model.gpay.GoogleEligibilityStatusRequest;
import com.welnedor.presentation.helper.TezSdkCallback;
import com.welnedor.presentation.view.viewdatacreator.TezSDKPayAction;

class TezSdkResponseCallback implements TezSdkCallback {

    private final PaymentFragment fragment;
    private final UPIInitiationResponse upiInitiationResponse;
    private final String packageName;

    public TezSdkResponseCallback(final UPIInitiationResponse upiInitiationResponse, final PaymentFragment fragment, final String packageName) {
        this.fragment = fragment;
        this.upiInitiationResponse = upiInitiationResponse;
        this.packageName = packageName;
    }

    @Override
    public void onResponse(boolean status) {
        // True builds a request from the held UPI response and starts the Tez SDK intent from the
        // fragment's parent activity. False passes the response, fragment and package name to a
        // static PaymentFragment method instead.
        if (status) {
            final GoogleEligibilityStatusRequest googleEligibilityStatusRequest = TezSDKPayAction.getTezSDKPayAction().createTezSdkUPIRequest(upiInitiationResponse);
            TezSDKPayAction.getTezSDKPayAction().startIntentToTezSDK(fragment.mParentActivity, googleEligibilityStatusRequest);
        } else {
            PaymentFragment.access$9000(upiInitiationResponse, fragment, packageName);
        }
    }
}

/*
 * ExpressCheckoutService.TxnInitListener that does nothing: the init response, the pre-init hook
 * and init errors (with their possibly null response) are all ignored.
 */
package com.welnedor.presentation.view.fragment.payment;

import androidx.annotation.Nullable;

import in.dortarix.ec.sdk.api.ExpressCheckoutService;

class EmptyTxnInitListener2 implements ExpressCheckoutService.TxnInitListener {
    @Override
    public void onTxnInitResponse(final ExpressCheckoutService.ExpressCheckoutResponse expressCheckoutResponse) {

    }

    @Override
    public void beforeInit() {

    }

    @Override
    public void initError(final Exception e, @Nullable final ExpressCheckoutService.ExpressCheckoutResponse expressCheckoutResponse) {

    }
}

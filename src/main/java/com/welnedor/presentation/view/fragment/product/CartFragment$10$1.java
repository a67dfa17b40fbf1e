package com.welnedor.presentation.view.fragment.product;

import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;

/**
 * Callback whose success and failure are both ignored, so the caller goes on the same way whatever
 * the outcome.
 */
class CartFragment$10$1 implements CallBack {
    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(AuthenticationRestError error) {

    }
}

package com.welnedor.presentation.view.fragment.payment;

import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;

/**
 * Callback whose onSuccess and onFailure do nothing, for saves whose outcome is not needed.
 */
class EmptyCallBack implements CallBack {
    @Override
    public void onSuccess(Object result) {

    }

    @Override
    public void onFailure(AuthenticationRestError error) {
    }
}

/*
 * CallBack that ignores both the success response and the failure error, letting a caller start a
 * request without reacting to it.
 */
package com.welnedor.presentation.view.fragment.payment;

import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;

class EmptyCallBack2 implements CallBack {


    @Override
    public void onSuccess(Object response) {

    }

    @Override
    public void onFailure(AuthenticationRestError error) {

    }
}

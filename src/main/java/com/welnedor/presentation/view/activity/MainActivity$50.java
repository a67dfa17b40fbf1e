/*
 * CallBack whose success and failure bodies are both empty, so the call's result and any error are
 * discarded.
 */
package com.welnedor.presentation.view.activity;

import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;

class MainActivity$50 implements CallBack {
    public MainActivity$50() {
    }

    public void onSuccess(Object object) {
    }

    public void onFailure(AuthenticationRestError authenticationRestError) {
    }
}

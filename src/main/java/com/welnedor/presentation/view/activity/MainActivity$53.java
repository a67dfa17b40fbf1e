/*
 * Forwards a geocode reply to a wrapped CallBack, passing a success result as
 * GoogleGeocodeResponse and any error through unchanged.
 */
package com.welnedor.presentation.view.activity;

import com.welnedor.data.models.response.GoogleGeocodeResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;

class MainActivity$53 implements CallBack {
    public final CallBack callBack;

    public MainActivity$53(CallBack callBack) {
        this.callBack = callBack;
    }

    public void onSuccess(Object object) {
        // The cast fails with ClassCastException for any other non-null type, before the wrapped
        // callback is reached.
        GoogleGeocodeResponse googleGeocodeResponse = (GoogleGeocodeResponse) object;
        this.callBack.onSuccess(googleGeocodeResponse);
    }

    public void onFailure(AuthenticationRestError authenticationRestError) {
        this.callBack.onFailure(authenticationRestError);
    }
}

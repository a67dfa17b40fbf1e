/*
 * Result callback carrying either a REST error or a success payload.
 */
package com.welnedor.presentation.helper;

import com.welnedor.data.network.AuthenticationRestError;

public interface CallBack {
    void onFailure(AuthenticationRestError authenticationRestError);
    void onSuccess(Object object);
}

/*
 * Callback for the result of a rating popup request.
 */
package com.welnedor.presentation.helper;

import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.RatingResponseDTO;
import com.welnedor.data.network.AuthenticationRestError;

public interface RatingPopupCallback {
    void onFailure(AuthenticationRestError authenticationRestError);

    /**
     * On success it receives a message together with the order info and the rating response.
     */
    void onSuccess(String message, OrderInfoDetailDTO orderInfo, RatingResponseDTO ratingResponseDTO);
}

/*
 * Declares the Retrofit calls for Freshmoney under the payments API: reading transaction history
 * and config, reading gift card and pass config, and starting a top-up. Every call is either a GET
 * with no parameters or a POST with one request body, and each returns an RxJava Single.
 */
package com.welnedor.data.network.services;

import com.welnedor.data.models.request.TopUpRequest;
import com.welnedor.data.models.response.FreshPassDTO;
import com.welnedor.data.models.response.FreshmoneyConfigDTO;
import com.welnedor.data.models.response.FreshmoneyHistoryResponse;
import com.welnedor.data.models.response.GiftCardPurchaseConfigDTO;
import com.welnedor.data.models.response.TopUpResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface IFreshMoneyService {

    @GET("api/payments/getTransactionHistoryWrapper")
    Single<FreshmoneyHistoryResponse> getFreshMoneyHistory();

    /**
     * Sends the top-up request as the body. IPaymentService posts the same TopUpRequest type to
     * its own Paytm and v2 Freshmoney top-up paths.
     */
    @POST("api/payments/initiateFreshmoneyTopup")
    Single<TopUpResponse> addFreshMoney(@Body TopUpRequest request);

    @GET("api/payments/getFreshmoneyConfig")
    Single<FreshmoneyConfigDTO> getFreshMoneyDetails();

    @GET("api/payments/getGiftCardPurchaseConfig")
    Single<GiftCardPurchaseConfigDTO> getGiftCardPurchaseConfig();

    @GET("api/payments/getFreshPassConfig")
    Single<FreshPassDTO> getFreshPassConfig();
}

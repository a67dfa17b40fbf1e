/*
 * Declares the Retrofit calls used around the cart: listing payment options, validating the cart,
 * fetching product add-ons and checking LazyPay eligibility, each as an RxJava Single.
 */
package com.welnedor.data.network.services;

import com.welnedor.data.models.request.ValidateCartRequest;
import com.welnedor.data.models.response.LazyPayEligibilityResponseDTO;
import com.welnedor.data.models.response.ProductAddOnsResponse;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.domain.model.AddOnDTO;
import com.welnedor.domain.model.JustPayInitiationResponse;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Save Cart, payment options APIs
 */
public interface ISaveCartService {
    /**
     * All four flags are primitive booleans, so each is always sent in the query as true or false
     * and never left out.
     */
    @GET("api/payments/getPaymentOptions")
    Single<JustPayInitiationResponse> getPaymentOptions(@Query("userProfile") boolean userProfile, @Query("isCODEnable") boolean isCODEnable, @Query("nativePayment") boolean isNativePayment, @Query("phonepeEnabled") boolean phonepeEnabled);

    @POST("api/v2/carts/validate")
    Single<ValidateCartResponse> cartValidate(@Body ValidateCartRequest validateCartRequest);

    /**
     * The leading slash resolves from the host root, and the reply is a bare list with one add-on
     * response per entry.
     */
    @POST("/api/catalogues/getAddons")
    Single<List<ProductAddOnsResponse>> getAddOns(@Body AddOnDTO addOnDTO);

    /**
     * Posts the same ValidateCartRequest body that cartValidate sends, to a separate eligibility
     * path.
     */
    @POST("api/v2/carts/getEligibility")
    Single<LazyPayEligibilityResponseDTO> lazyPayEligibility(@Body ValidateCartRequest validateCartRequest);
}

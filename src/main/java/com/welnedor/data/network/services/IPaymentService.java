/*
 * Declares the Retrofit calls behind checkout payments: reading wallets and saved cards, creating
 * orders, charging or verifying through several payment providers, linking and validating wallets,
 * and starting native top-up, subscription and gift card payments. Each method maps to one
 * endpoint and returns an RxJava Single. Calls that return ResponseBody hand the raw reply to the
 * caller, who must read it and close it.
 */
package com.welnedor.data.network.services;

import com.welnedor.data.models.request.ClubSubscribeDTO;
import com.welnedor.data.models.request.CreateOrderRequest;
import com.welnedor.data.models.request.GCPurchaseRequestDTO;
import com.welnedor.data.models.request.PayZappChargeRequestDTO;
import com.welnedor.data.models.request.RazorPaySuccess;
import com.welnedor.data.models.request.RedeemQuickSilverRequest;
import com.welnedor.data.models.request.RiskContextRequestDTO;
import com.welnedor.data.models.request.TopUpRequest;
import com.welnedor.data.models.request.UPITransitionStatusRequest;
import com.welnedor.data.models.response.CreateOrderResponse;
import com.welnedor.data.models.response.DeleteSaveCardsResponseDTO;
import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.TopUpResponse;
import com.welnedor.data.models.response.UPITransactionResponse;
import com.welnedor.data.models.response.ValidateVPAResponseDTO;
import com.welnedor.data.models.response.WalletAndSavedCardResponse;
import com.welnedor.data.models.response.WalletRechargeConfigDTO;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.AmazonInitiationKey;
import com.welnedor.domain.model.RazorPayCardDTO;
import com.welnedor.domain.model.WalletOption;

import io.reactivex.Single;

import java.math.BigDecimal;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface IPaymentService {
    /**
     * The primitive boolean is always sent. A null finalAmount is left out of the query, and a
     * BigDecimal goes out through toString, so 12.50 is sent as 12.50.
     */
    @GET("api/payments/getWalletAndSavedCards")
    Single<WalletAndSavedCardResponse> getWalletsAndSavedCards(@Query("nativePayment") boolean isNativePayment, @Query("finalAmount") BigDecimal finalAmount);

    @POST("api/payments/upi/checkStatusForTransaction")
    Single<UPITransactionResponse> checkStatusForTransaction(@Body UPITransitionStatusRequest upiTransitionStatusRequest);

    /**
     * The leading slash resolves this path from the host root instead of below the base URL.
     */
    @POST("/api/payments/razorpay")
    Single<Boolean> razorPaySuccess(@Body RazorPaySuccess razorPaySuccess);

    @GET("api/payments/phonePe/{tranactionId}")
    Single<Boolean> phonePe(@Path("tranactionId") String tranactionId);

    /**
     * Each map entry becomes one query parameter, and Retrofit rejects a null map, key or value.
     * The three Amazon Pay calls differ only in their path and return type.
     */
    @GET("api/payments/amazon-pay/charge")
    Single<Boolean> chargeAmazonPay(@QueryMap Map<String, String> queryMap);

    @GET("api/payments/amazon-pay/charge-status")
    Single<AmazonInitiationKey> chargeStatusAmazonPay(@QueryMap Map<String, String> queryMap);

    @GET("api/payments/amazon-pay/verifyDeepLink")
    Single<Boolean> verifyDeepLinkAmazonPay(@QueryMap Map<String, String> queryMap);

    @GET("api/payments/getPaytmConfig")
    Single<WalletRechargeConfigDTO> getWalletConfig();

    @POST("api/orders/v2/create")
    Single<CreateOrderResponse> createOrder(@Body CreateOrderRequest createOrderRequest);

    /**
     * The card token travels as a query parameter, and this POST declares no body.
     */
    @POST("api/payments/justpay/delete-card")
    Single<DeleteSaveCardsResponseDTO> deleteCard(@Query("cardToken") String cardToken);

    @POST("api/payments/payzapp/charge")
    Single<ResponseBody> payzappCharge(@Body PayZappChargeRequestDTO requestDTO);

    /**
     * The order id and the OTP both fill path segments, so neither may be null; lazyPayResendOTP
     * sends the order id alone.
     */
    @GET("api/payments/lazyPay/{id}/{otp}")
    Single<OrderInfoDetailDTO> lazyPay(@Path("id") Long orderId, @Path("otp") String otp);

    @GET("api/payments/lazyPay/resend/{id}")
    Single<Boolean> lazyPayResendOTP(@Path("id") Long orderId);

    @GET("api/payments/wallet/authenticate/{walletName}")
    Single<WalletOption> authWallet(@Path("walletName") String walletName);

    /**
     * Fixes PAYPAL in the route that authWallet reaches with a variable wallet name, but uses POST
     * with a tracking query and an address body.
     */
    @POST("api/payments/wallet/authenticate/PAYPAL")
    Single<WalletOption> linkPaypal(@Query("trackingId") String token, @Body AddressDTO addressDTO);

    @GET("api/payments/wallet/refresh/{wallet_id}")
    Single<WalletOption> isPaymentOptionLinked(@Path("wallet_id") String walletId);

    @GET("api/payments/wallet/delink/{walletId}")
    Single<WalletAndSavedCardResponse> delinkWallet(@Path("walletId") String walletId);

    /**
     * Yields the same wallet-and-card response as getWalletsAndSavedCards and delinkWallet, and
     * sends finalAmount the same way.
     */
    @GET("api/payments/wallet/validate/{walletId}/{otp}")
    Single<WalletAndSavedCardResponse> validateWallet(@Path("walletId") String walletId, @Path("otp") String otp, @Query("finalAmount") BigDecimal finalAmount);

    @POST("api/payments/paypal/risk-context/{uuid}")
    Single<ResponseBody> riskContextPaypal(@Body RiskContextRequestDTO riskContext, @Path("uuid") String uuid);

    @GET("api/payments/paypal/{transactionId}/success")
    Single<ResponseBody> paypalOrderValidation(@Path("transactionId") String transactionId);

    @POST("api/payments/qwiksilver/redeem")
    Single<ResponseBody> redeemQwikSilver(@Body RedeemQuickSilverRequest redeemQuickSilverRequest);

    /**
     * Both top-up calls send a TopUpRequest body. The v2 path yields a CreateOrderResponse, as do
     * createOrder and the subscription and gift card initiations.
     */
    @POST("api/payments/initiatePaytmTopup")
    Single<TopUpResponse> initiateTopUp(@Body TopUpRequest topUpRequest);

    @POST("api/payments/v2/initiateFreshmoneyTopup")
    Single<CreateOrderResponse> initiateNativePayment(@Body TopUpRequest topUpRequest);

    @POST("api/prime/subscribeNativePayment")
    Single<CreateOrderResponse> initiateSubscribeNativePayment(@Body ClubSubscribeDTO clubSubscribeDTO);

    @POST("api/payments/initiateGCPurchase")
    Single<CreateOrderResponse> initiateGCPurchaseNativePayment(@Body GCPurchaseRequestDTO topUpRequest);

    /**
     * The full URL and the Authorization header are both given per call. A null header is left
     * out, and an absolute URL replaces the base URL.
     */
    @POST
    Single<JSONObject> razorPayCard(@Header("Authorization") String authToken, @Url String url, @Body RazorPayCardDTO razorPayCardDTO);

    @GET("api/payments/upi/validateVPA")
    Single<ValidateVPAResponseDTO> validateVPA(@Query("vpa") String customerVPAID);
}

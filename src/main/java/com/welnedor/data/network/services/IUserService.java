/*
 * Declares the Retrofit calls for account work: mobile OTP sign-in, profile and photo updates,
 * favourites, offers and coupons, addresses and serviceability, referrals, gifts, passwords, club
 * subscription, notifications and app config. Each method maps to one endpoint and returns an
 * RxJava Single. Paths with a leading slash resolve from the host root, and the rest resolve below
 * the base URL.
 */
package com.welnedor.data.network.services;

import com.welnedor.data.models.request.AuthenticateMobileRequestDTO;
import com.welnedor.data.models.request.CatalogueApiRequest;
import com.welnedor.data.models.request.ChangePasswordRequestDto;
import com.welnedor.data.models.request.CheckCouponRequestDTO;
import com.welnedor.data.models.request.ClubSubscribeDTO;
import com.welnedor.data.models.request.CreateUserAddressRequest;
import com.welnedor.data.models.request.FavouritesRequestDTO;
import com.welnedor.data.models.request.GenerateMobileOtpRequestDTO;
import com.welnedor.data.models.request.NotificationAlertRequest;
import com.welnedor.data.models.request.PromoBankOfferRequest;
import com.welnedor.data.models.request.ResetPasswordV1RequestDTO;
import com.welnedor.data.models.request.ServiceableRequestDTO;
import com.welnedor.data.models.request.UpdateUserRequest;
import com.welnedor.data.models.request.UserQuizRequestDTO;
import com.welnedor.data.models.response.CheckCouponResponseDTO;
import com.welnedor.data.models.response.ConfigABDataResponse;
import com.welnedor.data.models.response.ContactUsInfoResponse;
import com.welnedor.data.models.response.CreateAddressResponse;
import com.welnedor.data.models.response.DefaultAddressResponse;
import com.welnedor.data.models.response.FavouriteDefaultResponseDTO;
import com.welnedor.data.models.response.FavouriteResponseDTO;
import com.welnedor.data.models.response.GetUserAddressResponse;
import com.welnedor.data.models.response.GiftHistoryResponseDTO;
import com.welnedor.data.models.response.GiftResponse;
import com.welnedor.data.models.response.NotificationValuesListDTO;
import com.welnedor.data.models.response.OffersAndBankPromoResponseDTO;
import com.welnedor.data.models.response.PrimePdpV2DTO;
import com.welnedor.data.models.response.QuizDTO;
import com.welnedor.data.models.response.RatingResponseDTO;
import com.welnedor.data.models.response.SubscribeToClubMessageDTO;
import com.welnedor.data.models.response.VerificationResponse;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.PhonePeInitiationResponse;
import com.welnedor.domain.model.ReferralApplyResponseDTO;
import com.welnedor.domain.model.ReferralResponseDTO;
import com.welnedor.domain.model.ServiceabilityDTO;
import com.welnedor.domain.model.UserDTO;

import io.reactivex.Single;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IUserService {
    @POST("api/users/authenticateMobile")
    Single<OrderUserDTO> authenticateMobile(@Body AuthenticateMobileRequestDTO authenticateMobileRequestDTO);

    /**
     * The result is declared as Object, so the caller gets whatever the converter builds from the
     * reply, with no typed model.
     */
    @POST("api/users/generateMobileOTP")
    Single<Object> generateMobileOTP(@Body GenerateMobileOtpRequestDTO generateMobileOtpRequestDTO);

    /**
     * The mobile number and the token both fill path segments, so Retrofit URL-encodes each one
     * and rejects a null value.
     */
    @GET("api/v1/users/mobile/verify/{mobileNo}/{token}")
    Single<OrderUserDTO> verifyOtp(@Path("mobileNo") String mobileNo, @Path("token") String token);

    @GET("api/v1/users/mobile/verification/googleformat/{mobileNo}")
    Single<VerificationResponse> sendVerificationCode(@Path("mobileNo") String mobileNo);


    @GET("api/quiz")
    Single<QuizDTO> getQuiz();

    /**
     * The quiz path serves both reading the quiz with GET and submitting an answer with POST, and
     * both yield the quiz model.
     */
    @POST("api/quiz")
    Single<QuizDTO> postQuizAnswer(@Body UserQuizRequestDTO userQuizRequestDTO);

    @GET("api/ratings/config")
    Single<RatingResponseDTO> getRatingConfig();


    @POST("api/v1/users/updateProfile")
    Single<OrderUserDTO> updateProfile(@Body UpdateUserRequest updateUserRequest);

    /**
     * The annotation gives no part name, so the passed MultipartBody.Part must carry its own form
     * name, filename and media type.
     */
    @Multipart
    @POST("api/v1/users/addProfilePic")
    Single<OrderUserDTO> uploadUserProfilePhoto(@Part MultipartBody.Part file);

    @GET("api/v1/users/{id}")
    Single<OrderUserDTO> getUserDetail(@Path("id") Long userId);


    /**
     * Favourites are read with a POST that reuses the catalogue request type. Adding and resetting
     * likes send the same favourites request to different paths.
     */
    @POST("api/products/favourite")
    Single<FavouriteResponseDTO> fetchFavourites(@Body CatalogueApiRequest catalogueApiRequest);

    @POST("api/products/like_products")
    Single<FavouriteDefaultResponseDTO> addFavourites(@Body FavouritesRequestDTO favouritesRequestDTO);

    @POST("api/products/reset_like_products")
    Single<FavouriteDefaultResponseDTO> deleteFavourites(@Body FavouritesRequestDTO favouritesRequestDTO);


    @POST("api/offers/getAllOffersOfUserWithCodes")
    Single<OffersAndBankPromoResponseDTO> getAllOffersOfUser(@Body PromoBankOfferRequest request);


    @POST("api/offers/checkCoupon")
    Single<CheckCouponResponseDTO> checkCoupon(@Body CheckCouponRequestDTO request);

    /**
     * The user id and the address id both fill path segments, and the call still posts a String
     * body with them.
     */
    @POST("api/v1/users/address/{userid}/{id}/delete")
    Single<String> deleteAddress(@Path("userid") Long userId, @Path("id") Long addressId, @Body String body);

    @GET("api/contactInfo")
    Single<ContactUsInfoResponse> getContactUsInfo();

    /**
     * The whole map is sent as the request body, with each entry as one preference key and value.
     */
    @POST("/api/users/setUserPref")
    Single<String> setUserResponse(@Body HashMap<String, String> preferences);

    @GET("api/gifts/history")
    Single<GiftHistoryResponseDTO> getGiftHistory();

    @GET("api/gifts/confirm/{gci}")
    Single<GiftResponse> confirmGift(@Path("gci") Long gci);

    @GET("/api/users/phonepe")
    Single<PhonePeInitiationResponse> phonePeLogin();

    /**
     * The referral code is a path segment and is URL-encoded, with the user model as the body;
     * getReferralInfo posts the same model without a code.
     */
    @POST("api/referral/apply/{referralcode}")
    Single<ReferralApplyResponseDTO> applyReferralCode(@Path("referralcode") String referralCode, @Body UserDTO userDTO);

    @POST("api/referral")
    Single<ReferralResponseDTO> getReferralInfo(@Body UserDTO userDTO);

    /**
     * Both password calls yield a raw ResponseBody, which the caller must close after reading.
     */
    @POST("api/users/resetPasswordV1")
    Single<ResponseBody> resetPasswordV1(@Body ResetPasswordV1RequestDTO request);

    @POST("api/v1/users/changePassword")
    Single<ResponseBody> changePassword(@Body ChangePasswordRequestDto request);

    @POST("api/v1/catalogues/isServiceable")
    Single<ServiceabilityDTO> isServiceable(@Body ServiceableRequestDTO serviceableRequestDTO);

    /**
     * Only the user id is in the path and the address travels whole in the body, unlike
     * deleteAddress, which puts the address id in the path.
     */
    @POST("api/v1/users/address/{userId}/update")
    Single<AddressDTO> updateAddress(@Path("userId") Long userId, @Body AddressDTO addressDTO);

    @GET("api/v1/users/{id}/address")
    Single<GetUserAddressResponse> getUserAddress(@Path("id") Long userId);

    @POST("api/users/v2/address")
    Single<CreateAddressResponse> createAddress(@Body CreateUserAddressRequest createUserAddressRequest);

    /**
     * Posts an address model to fetch app config; getDefaultAddress posts the same type to a
     * separate path.
     */
    @POST("api/application/config")
    Single<ConfigABDataResponse> getConfig(@Body AddressDTO addressDTO);

    @POST("api/misc/defaultAddress")
    Single<DefaultAddressResponse> getDefaultAddress(@Body AddressDTO addressDTO);

    /**
     * The club page and subscription calls share the ClubSubscribeDTO body, which IPaymentService
     * also sends to start a native subscription payment.
     */
    @POST("api/prime/v2/pdp")
    Single<PrimePdpV2DTO> getClubPDP(@Body ClubSubscribeDTO clubSubscribeDTO);

    @POST("api/prime/subscribe")
    Single<SubscribeToClubMessageDTO> subscribeToClub(@Body ClubSubscribeDTO clubSubscribeDTO);

    /**
     * Combines a type query parameter with a request body, and Retrofit leaves a null type off the
     * URL.
     */
    @POST("api/notifications/getList")
    Single<NotificationValuesListDTO> getNotifications(@Query("type") String type, @Body NotificationAlertRequest notificationAlertRequest);
}

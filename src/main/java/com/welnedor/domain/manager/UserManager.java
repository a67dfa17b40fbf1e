/*
 * Wraps the user-related calls of IUserService in callback form and keeps app-wide state in step
 * with some of their results. Each network method subscribes to the service's Single on a new
 * thread and handles the outcome on the Android main thread. Most methods report through
 * CallBack.onSuccess or CallBack.onFailure, where a failure carries an AuthenticationRestError
 * parsed from an HTTP error body, or null for any other error. Login, profile, photo, sync, config
 * and address-creation successes also write into shared state, preferences, or the cart, payment
 * and catalogue address holders. The remaining methods are synchronous setters that forward
 * checkout choices to the CartManager and PaymentManager taken from the bean factory at
 * construction.
 */
package com.welnedor.domain.manager;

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
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.data.network.ErrorUtils;
import com.welnedor.data.network.RxGlobalStatusCallback;
import com.welnedor.data.network.services.IUserService;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.PhonePeInitiationResponse;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.ReferralApplyResponseDTO;
import com.welnedor.domain.model.ReferralResponseDTO;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.domain.model.ServiceabilityDTO;
import com.welnedor.domain.model.UserDTO;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.SharePreferenceUtil;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Holds no per-request state: each call builds a fresh observer. No observer here keeps the
 * Disposable passed to onSubscribe, so a request started through this class cannot be cancelled
 * from it, and its callback may still run after the screen that asked for it is gone.
 */
public class UserManager {

    /**
     * Receives the delivery address and delivery slot. It is looked up from the bean factory in
     * the constructor rather than passed in, so the factory must already be set up when a
     * UserManager is built.
     */
    private CartManager cartManager;
    /**
     * Receives the shipping address and order-creation choices such as bank offer, slot, notes,
     * wallet flag, removed offer and payment id. The update methods skip it when it is null, but
     * setCurrentAddressDTO uses it without a check.
     */
    private PaymentManager paymentManager;
    /**
     * The only dependency supplied by the caller; every Single subscribed below comes from it.
     */
    private IUserService userService;

    /**
     * Both managers are resolved once, here, so later changes to what the bean factory returns are
     * not seen by this instance.
     */
    public UserManager(IUserService userService) {
        this.cartManager = AppUtility.getBeanFactory().getCartManager();
        this.paymentManager = AppUtility.getBeanFactory().getPaymentManager();
        this.userService = userService;
    }

    /**
     * Adds a favourite. The FavouriteDefaultResponseDTO is discarded and the caller's onSuccess
     * always receives null, so the caller learns only that the call succeeded.
     */
    public void addFavourites(final FavouritesRequestDTO favouritesRequestDTO, final CallBack callBack) {
        // subscribeOn starts the request on a newly created thread; observeOn delivers onSuccess
        // and the error handler on the Android main thread, so CallBack implementations may update
        // views directly. Every request in this class uses this same chain.
        userService.addFavourites(favouritesRequestDTO).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<FavouriteDefaultResponseDTO>() {
            @Override
            public void onSuccess(@NonNull FavouriteDefaultResponseDTO responseBody) {
                callBack.onSuccess(null);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                // Retrofit raises HttpException for a response outside the 2xx range; its error
                // body is handed to ErrorUtils to build an AuthenticationRestError for the caller.
                // A network failure (IOException) and any other throwable both end in
                // onFailure(null), so a null argument means no server message is available.
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Writes the stored advertising id into the caller's UserDTO before sending it with the
     * referral code. The object is changed in place, so the caller's copy carries the id
     * afterwards.
     */
    public void applyReferralCode(final String referralCode, final UserDTO userDTO, final CallBack callBack) {
        userDTO.setAdvertisingId(AppUtility.getBeanFactory().getSharePreferenceUtil().getAdvetisingId());
        userService.applyReferralCode(referralCode, userDTO).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<ReferralApplyResponseDTO>() {
            @Override
            public void onSuccess(@NonNull ReferralApplyResponseDTO responseBody) {
                // The referral result goes to the caller unchanged; nothing is stored here.
                callBack.onSuccess(responseBody);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });


    }

    /**
     * Sends the password change and passes the raw OkHttp ResponseBody to the caller unparsed,
     * leaving reading and closing it to the caller.
     */
    public void changeUserPassword(final ChangePasswordRequestDto request, final CallBack callBack) {
        userService.changePassword(request).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<ResponseBody>() {
            @Override
            public void onSuccess(@NonNull ResponseBody responseBody) {
                callBack.onSuccess(responseBody);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Uses a plain SingleObserver, so errors arrive in onError rather than _onResponseError.
     * Failure bodies are read with the coupon-specific parser instead of the generic one.
     */
    public void checkFreshClubCoupon(final CheckCouponRequestDTO checkCouponRequestDTO, final CallBack callBack) {
        userService.checkCoupon(checkCouponRequestDTO).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CheckCouponResponseDTO>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull CheckCouponResponseDTO responseBody) {
                if(checkCouponRequestDTO != null){
                    callBack.onSuccess(responseBody);
                }else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onError(@NonNull Throwable exception) {
                // On an HTTP error the body is parsed as a CheckCouponResponseDTO, and only its
                // message is copied into a new AuthenticationRestError. If that parse yields null,
                // the caller gets onFailure(null), the same as for network and other errors.
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    CheckCouponResponseDTO errorResponse = ErrorUtils.parseErrorBodyCheckCoupon(response);
                    if(errorResponse != null){
                        AuthenticationRestError restError = new AuthenticationRestError();
                        restError.setMessage(errorResponse.getMessage());
                        callBack.onFailure(restError);
                    }else{
                        callBack.onFailure(null);
                    }
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }

            }
        });

    }

    /**
     * Fetches A/B configuration for the given address and caches it in preferences. On any error
     * the caller receives onSuccess(null), never onFailure, so a null result is the only sign that
     * the fetch failed.
     */
    public void config(final AddressDTO addressDTO, final CallBack callBack) {
            userService.getConfig(addressDTO).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ConfigABDataResponse>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onSuccess(@NonNull ConfigABDataResponse data) {

                    // A null response leaves the stored values untouched and sends no callback at
                    // all.
                    if (data != null){
                        // Saves the response itself. The next two lines save the fetch time in
                        // epoch milliseconds and the response's tracking code as the experiment
                        // id.
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setABResponse(data);
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setLastFetchedAbConfigTime(System.currentTimeMillis());
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setExperimentId(data.getTrackingCode());
                        // The merchant id is read through ABActionHelper under the key
                        // "merchantId" and saved to preferences. This line runs after the new
                        // response has been stored above.
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setAmazonPayMerchantId(ABActionHelper.getAbActionHelper().getConfigMapValue("merchantId"));
                        callBack.onSuccess(data);
                    }

                }

                @Override
                public void onError(@NonNull Throwable e) {
                    callBack.onSuccess(null);
                }
            });
    }

    /**
     * Copies the address fields, the held user's id and a verified flag into a
     * CreateUserAddressRequest. The request is sent only when a user with an id is held; otherwise
     * nothing is sent and callBack is never invoked.
     */
    public void createNewAddress(final AddressDTO addressDTO, final CallBack callBack) {
        final CreateUserAddressRequest createUserAddressRequest = new CreateUserAddressRequest();
        createUserAddressRequest.setAddressLine1(addressDTO.getAddressLine1());
        createUserAddressRequest.setAddressLine2(addressDTO.getAddressLine2());
        createUserAddressRequest.setLat(addressDTO.getLat());
        createUserAddressRequest.setLon(addressDTO.getLon());
        // Guarded because no user may be held. The request object is built either way, and the
        // check below decides whether it is sent.
        if(AppUtility.getSharedState().getOrderUserDTO() != null) {
            createUserAddressRequest.setUserId(AppUtility.getSharedState().getOrderUserDTO().getId());
        }
        createUserAddressRequest.setFirstName(addressDTO.getFirstName());
        createUserAddressRequest.setLastName(addressDTO.getLastName());
        createUserAddressRequest.setLabel(addressDTO.getLabel());
        createUserAddressRequest.setMobileNumber(addressDTO.getMobileNumber());
        createUserAddressRequest.setLandmark(addressDTO.getLandmark());
        // Always true: every address created through this method is flagged as verified.
        createUserAddressRequest.setAddressVerified(true);

        // Both the order user and its id must be present. If either is missing, the method returns
        // without a callback, so a caller waiting on it gets no answer.
        if (AppUtility.getSharedState().getOrderUserDTO() != null &&
                AppUtility.getSharedState().getOrderUserDTO().getId() != null) {
            userService.createAddress(createUserAddressRequest).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CreateAddressResponse>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onSuccess(@NonNull CreateAddressResponse createAddressResponse) {
                    // The argument addressDTO, not the server's copy, becomes the current
                    // shipping, delivery and catalogue address. This happens only when
                    // paymentManager exists and the server returned a user address.
                    if (paymentManager != null && createAddressResponse.getUserAddress() != null) {
                        paymentManager.setShippingAddress(addressDTO);
                        cartManager.setDeliveryAddress(addressDTO);
                        CatalogueFetchAction.getCatalogueFetchAction().setLastFetchedCatalogAddress(addressDTO);
                    }
                    // Runs even when the branch above was skipped, so the held user's address data
                    // is replaced by whatever the response holds, null included.
                    AppUtility.getSharedState().getOrderUserDTO().setUserAddresses(createAddressResponse.getUserAddress());
                    callBack.onSuccess(createAddressResponse);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Every error, HTTP or not, is reported as onFailure(null) without parsing a
                    // body.
                    callBack.onFailure(null);
                }
            });
        }
    }

    /**
     * Requires a held order user, because its id is read without a null check. The server's reply
     * arrives as a String and is passed on unchanged.
     */
    public void deleteAddress(final Long addressId, final CallBack callBack) {
        // The user id comes from shared state and addressId from the caller; the third argument is
        // fixed for every call.
        userService.deleteAddress(AppUtility.getSharedState().getOrderUserDTO().getId(), addressId, "").subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onSuccess(@NonNull String response) {
                callBack.onSuccess(response);
            }

            @Override
            public void onError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });

    }


    /**
     * Counterpart of addFavourites for removal: the response is dropped and onSuccess receives
     * null.
     */
    public void deleteFavourites(FavouritesRequestDTO favouritesRequestDTO, final CallBack callBack) {
        userService.deleteFavourites(favouritesRequestDTO).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<FavouriteDefaultResponseDTO>() {
            @Override
            public void onSuccess(@NonNull FavouriteDefaultResponseDTO responseBody) {
                callBack.onSuccess(null);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Unlike the other methods, it takes the callback as its first parameter. The offers and
     * bank-promo response goes to the caller as received.
     */
    public void fetchAllOffersOfUser(final CallBack callBack, PromoBankOfferRequest promoBankOfferRequest) {
        userService.getAllOffersOfUser(promoBankOfferRequest).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<OffersAndBankPromoResponseDTO>() {
            @Override
            public void onSuccess(@NonNull OffersAndBankPromoResponseDTO responseBody) {
                callBack.onSuccess(responseBody);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });
    }

    /**
     * Builds a catalogue request from the last catalogue address, adding the user id only when one
     * is held. Each product's image is then prefixed with the response's base path before the
     * response is handed on.
     */
    public void fetchFavourites(final CallBack callBack) {

        // May be null if no catalogue address has been set yet; it is passed to
        // CatalogueApiRequest as is.
        AddressDTO currentAddressDTO = CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress();
        CatalogueApiRequest catalogueApiRequest = null;

        // Three branches with two outcomes: the constructor that takes an id is used only when
        // both the user and its id exist, and the address-only constructor otherwise.
        if (AppUtility.getSharedState().getOrderUserDTO() != null) {
            if (AppUtility.getSharedState().getOrderUserDTO().getId() != null) {
                catalogueApiRequest = new CatalogueApiRequest(currentAddressDTO, AppUtility.getSharedState().getOrderUserDTO().getId());
            } else {
                catalogueApiRequest = new CatalogueApiRequest(currentAddressDTO);
            }
        } else {
            catalogueApiRequest = new CatalogueApiRequest(currentAddressDTO);
        }


        userService.fetchFavourites(catalogueApiRequest).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<FavouriteResponseDTO>() {
            @Override
            public void onSuccess(@NonNull FavouriteResponseDTO favouriteResponseDTO) {
                // Image paths arrive relative to a base path. For example, base "img/" and image
                // "a.png" become "img/a.png". Java string concatenation turns a null base into the
                // text "null", so the response is expected to carry one.
                String imageBasePath = favouriteResponseDTO.getImageBasePath();
                List<ProductDTO> productDTOList = favouriteResponseDTO.getProducts();
                // The products list is iterated without a null check, so the response must carry a
                // list, even an empty one. The objects are changed in place, and the caller
                // receives the same response object.
                for (ProductDTO productDTO : productDTOList) {
                    productDTO.setImage(imageBasePath + productDTO.getImage());
                }
                callBack.onSuccess(favouriteResponseDTO);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Sends the UserDTO exactly as given, without the advertising id that applyReferralCode adds,
     * and forwards the referral information.
     */
    public void fetchReferralInfo(final UserDTO userDTO, final CallBack callBack) {
        userService.getReferralInfo(userDTO).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<ReferralResponseDTO>() {
            @Override
            public void onSuccess(@NonNull ReferralResponseDTO responseBody) {
                callBack.onSuccess(responseBody);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Takes no input. The contact details go straight to the caller, and errors follow the usual
     * mapping of an HTTP body or null.
     */
    public void getContactUsInfo(final CallBack callBack) {
        userService.getContactUsInfo().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ContactUsInfoResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull ContactUsInfoResponse contactUsInfoResponse) {
                callBack.onSuccess(contactUsInfoResponse);
            }

            @Override
            public void onError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });

    }

    /**
     * Asks the server for a default address based on addressDTO. Unlike createNewAddress, the
     * result is not written into the cart, payment or catalogue holders; the caller decides what
     * to do with it.
     */
    public void getDefaultAddress(final AddressDTO addressDTO, final CallBack callBack) {
        userService.getDefaultAddress(addressDTO).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<DefaultAddressResponse>() {
            @Override
            public void onSuccess(@NonNull DefaultAddressResponse defaultAddressResponse) {
                callBack.onSuccess(defaultAddressResponse);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Fetches the club detail page data for the given subscription DTO and forwards it.
     * subscribeFreshClub sends the same DTO type to actually subscribe.
     */
    public void getFreshClubPDP(final ClubSubscribeDTO clubSubscribeDTO, final CallBack callBack) {
        userService.getClubPDP(clubSubscribeDTO).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<PrimePdpV2DTO>() {
            @Override
            public void onSuccess(@NonNull PrimePdpV2DTO responseBody) {
                callBack.onSuccess(responseBody);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Confirms the gift with this id. Every failure, HTTP or network, becomes onFailure(null), so
     * no server message reaches the caller.
     */
    public void getGiftConfirmation(Long giftId, final CallBack callBack) {
        userService.confirmGift(giftId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<GiftResponse>() {
            @Override
            public void onSuccess(@NonNull GiftResponse giftResponse) {
                callBack.onSuccess(giftResponse);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                callBack.onFailure(null);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Loads the gift history.
     */
    public void getGiftHistoryCall(final CallBack callBack) {
        userService.getGiftHistory().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<GiftHistoryResponseDTO>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull GiftHistoryResponseDTO giftHistoryResponseDTO) {
                // A null history is turned into onFailure(null), so the caller's onSuccess only
                // ever receives a non-null history.
                if (giftHistoryResponseDTO != null) {
                    callBack.onSuccess(giftHistoryResponseDTO);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });

    }

    /**
     * Asks the server to send a verification code to phoneNo and passes the VerificationResponse
     * on. verifyUserOTP takes the same phone number together with the code.
     */
    public void getOTPForMobile(final String phoneNo, final CallBack callBack) {
        userService.sendVerificationCode(phoneNo).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<VerificationResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull VerificationResponse verificationResponse) {
                callBack.onSuccess(verificationResponse);
            }

            @Override
            public void onError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });

    }

    /**
     * Loads the quiz. As with gift history, a null quiz is reported as onFailure(null) rather than
     * as a success.
     */
    public void getQuizQuestions(final CallBack callBack) {
        userService.getQuiz().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<QuizDTO>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull QuizDTO quizDTO) {
                if (quizDTO != null) {
                    callBack.onSuccess(quizDTO);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });

    }

    /**
     * Fetches rating configuration and forwards it untouched; errors use the shared
     * HTTP-body-or-null mapping.
     */
    public void getRatingConfigData(final CallBack callBack) {
        userService.getRatingConfig().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<RatingResponseDTO>() {
            @Override
            public void onSuccess(@NonNull RatingResponseDTO ratingResponseDTO) {
                callBack.onSuccess(ratingResponseDTO);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Takes the user id as a parameter instead of reading the held user, so it needs no user in
     * shared state and works for whatever id the caller supplies.
     */
    public void getUserAddressList(final Long userId, final CallBack callBack) {

        userService.getUserAddress(userId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<GetUserAddressResponse>() {
            @Override
            public void onSuccess(@NonNull GetUserAddressResponse getUserAddressResponse) {
                callBack.onSuccess(getUserAddressResponse);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Sends userId with a request that wraps the last catalogue address. When none is set, a new
     * empty AddressDTO is used, so the request never carries a null address.
     */
    public void getUserNotificationAlertList(String userId, final CallBack callBack) {
        NotificationAlertRequest notificationAlertRequest = null;
        if (CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress() != null) {
            notificationAlertRequest = new NotificationAlertRequest(new AddressDTO(CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress()));
        } else {
            notificationAlertRequest = new NotificationAlertRequest(new AddressDTO());
        }
        // userId is a String here, while the address calls take a Long; the caller must supply it
        // in this form.
        userService.getNotifications(userId, notificationAlertRequest).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<NotificationValuesListDTO>() {
            @Override
            public void onSuccess(@NonNull NotificationValuesListDTO notificationResponseDTO) {
                callBack.onSuccess(notificationResponseDTO);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });
    }

    /**
     * Checks whether the request can be served and forwards the ServiceabilityDTO. The Single is
     * kept in a local before the usual thread and callback chain is attached.
     */
    public void isServiceable(final ServiceableRequestDTO serviceableRequestDTO, final CallBack callBack) {
        Single<ServiceabilityDTO> serviceabilityDTOS = userService.isServiceable(serviceableRequestDTO);
        Objects.toString(serviceabilityDTOS);
        serviceabilityDTOS.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<ServiceabilityDTO>() {
            @Override
            public void onSuccess(@NonNull ServiceabilityDTO serviceabilityDTO) {
                callBack.onSuccess(serviceabilityDTO);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Starts the third-party payment login with no arguments. Success passes on the initiation
     * response, and every error becomes onFailure(null) without a parsed body.
     */
    public void phonePeLogin(final CallBack callBack) {
        userService.phonePeLogin().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<PhonePeInitiationResponse>() {
            @Override
            public void onSuccess(@NonNull PhonePeInitiationResponse phonePeResponse) {
                callBack.onSuccess(phonePeResponse);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                callBack.onFailure(null);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Returns the authenticated OrderUserDTO to the caller. Unlike verifyUserOTP, it stores
     * nothing in shared state or preferences, so persisting the login is the caller's job.
     */
    public void postAuthenticateMobile(final AuthenticateMobileRequestDTO authenticateMobileRequestDTO, final CallBack callBack) {
        userService.authenticateMobile(authenticateMobileRequestDTO).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<OrderUserDTO>() {
            @Override
            public void onSuccess(@NonNull OrderUserDTO orderUserDTO) {
                callBack.onSuccess(orderUserDTO);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Requests an OTP. The result type is Object, so the caller receives whatever the converter
     * produced and must cast it itself.
     */
    public void postGenerateMobileOTP(final GenerateMobileOtpRequestDTO otpRequestDTO, final CallBack callBack) {
        userService.generateMobileOTP(otpRequestDTO).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<Object>() {
            @Override
            public void onSuccess(@NonNull Object objectResponse) {
                callBack.onSuccess(objectResponse);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }

            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Submits one answer and gets back a QuizDTO; a null result becomes onFailure(null), as in
     * getQuizQuestions.
     */
    public void postQuizAnswer(UserQuizRequestDTO answer, final CallBack callBack) {
        userService.postQuizAnswer(answer).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<QuizDTO>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull QuizDTO quizDTO) {
                if (quizDTO != null) {
                    callBack.onSuccess(quizDTO);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });

    }

    /**
     * Like changeUserPassword, hands the raw ResponseBody to the caller, which is then responsible
     * for reading and closing it.
     */
    public void postResetPasswordV1(final ResetPasswordV1RequestDTO resetPasswordV1RequestDTO, final CallBack callBack) {
        userService.resetPasswordV1(resetPasswordV1RequestDTO).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<ResponseBody>() {
            @Override
            public void onSuccess(@NonNull ResponseBody objectResponse) {
                callBack.onSuccess(objectResponse);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }

            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Makes addressDTO the current address in three places at once: delivery in the cart, shipping
     * in payment, and the catalogue's last fetched address, which fetchFavourites and
     * getUserNotificationAlertList read later. Both managers are used without a null check.
     */
    public void setCurrentAddressDTO(AddressDTO addressDTO) {
        cartManager.setDeliveryAddress(addressDTO);
        paymentManager.setShippingAddress(addressDTO);
        CatalogueFetchAction.getCatalogueFetchAction().setLastFetchedCatalogAddress(addressDTO);
    }

    /**
     * Sets one server-side flag: a key such as "seen" is sent as the map {"seen": "true"}. The
     * observer overrides nothing, so the outcome is left to RxGlobalStatusCallback's own handling
     * and no caller is notified.
     */
    public void setUserPref(String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, "true");
        userService.setUserResponse(params).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<String>() {
        });

    }

    /**
     * Subscribes to the club with the given DTO and forwards the message response; errors map to a
     * parsed body or null.
     */
    public void subscribeFreshClub(final ClubSubscribeDTO clubSubscribeDTO, final CallBack callBack) {
        userService.subscribeToClub(clubSubscribeDTO).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<SubscribeToClubMessageDTO>() {
            @Override
            public void onSuccess(@NonNull SubscribeToClubMessageDTO responseBody) {
                callBack.onSuccess(responseBody);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * Refreshes the held order user from the server by its id and replaces the shared copy. A null
     * callback is allowed and is simply skipped on success, on error and when no user is held.
     */
    public void syncUserData(final boolean mergeCart, final CallBack userDTOcallBack) {

        if (AppUtility.getSharedState().getOrderUserDTO() != null) {
            userService.getUserDetail(AppUtility.getSharedState().getOrderUserDTO().getId()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<OrderUserDTO>() {
                @Override
                public void onSuccess(@NonNull OrderUserDTO orderUserDTO) {
                    // Shared state is updated before the callback, so code in the callback already
                    // sees the refreshed user.
                    AppUtility.getSharedState().setOrderUserDTO(orderUserDTO);
                    if (userDTOcallBack != null) {
                        userDTOcallBack.onSuccess(orderUserDTO);
                    }

                }

                @Override
                public void _onResponseError(@NonNull Throwable exception) {
                    // With no callback there is nobody to tell, so the error is dropped here.
                    if (userDTOcallBack == null) {
                        return;
                    }
                    if (exception instanceof HttpException) {
                        Response<?> response = ((HttpException) exception).response();
                        AuthenticationRestError restError = ErrorUtils.parseError(response);
                        userDTOcallBack.onFailure(restError);
                    } else if (exception instanceof IOException) {
                        userDTOcallBack.onFailure(null);
                    } else {
                        userDTOcallBack.onFailure(null);
                    }

                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }
            });
        } else if (userDTOcallBack != null) {
            // With no user held there is nothing to sync; the caller still hears of it and goes on.
            userDTOcallBack.onFailure(null);
        }

    }

    /**
     * Requires a held order user, whose id is read without a check and sent with the changed
     * address. The server's updated AddressDTO goes to the caller, and no local address holder is
     * updated.
     */
    public void updateAddress(AddressDTO addressDTO, final CallBack callBack) {

        userService.updateAddress(AppUtility.getSharedState().getOrderUserDTO().getId(), addressDTO).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<AddressDTO>() {
            @Override
            public void onSuccess(@NonNull AddressDTO updatedAddressDTO) {
                callBack.onSuccess(updatedAddressDTO);
            }

            @Override
            public void _onResponseError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }


    /**
     * Each of the update methods below forwards one checkout choice to the managers, does nothing
     * when the target manager is null, and never calls the server.
     */
    public void updateBankOffer(SavedCardDTO detectedBank) {

        if (paymentManager != null) {
            paymentManager.setCreateOrderBankOffer(detectedBank);
        }
    }

    public void updateCreateOrderAdditionInfo(String additionalInstructions) {

        if (paymentManager != null) {
            paymentManager.setAdditionalInfo(additionalInstructions);
        }
    }

    /**
     * The slot id goes to both the cart and the order-creation state. Each target is guarded
     * separately, so one can still be set while the other is missing.
     */
    public void updateDeliverySlotInfo(String deliverySlotId) {
        if (cartManager != null) {
            cartManager.setDeliverySlotId(deliverySlotId);
        }
        if (paymentManager != null) {
            paymentManager.setCreateOrderDeliverySlotInfo(deliverySlotId);
        }
    }

    /**
     * The flag says whether wallet money is applied when the order is created; true and false are
     * both passed on as given.
     */
    public void updateFreshmoneyOptional(boolean freshmoneyOptional) {
        if (paymentManager != null) {
            paymentManager.setCreateOrderApplyFreshmoney(freshmoneyOptional);
        }
    }

    public void updatePaypalUUID(String paypalUUID) {
        if (paymentManager != null) {
            paymentManager.setPaypalUUID(paypalUUID);
        }
    }

    public void updateRemoveOfferUserAction(boolean actionStatus) {
        if (paymentManager != null) {
            paymentManager.setCreateOrderRemoveOffer(actionStatus);
        }
    }

    /**
     * Uploads the profile photo part. On success, the held order user is replaced with the
     * returned one before the callback runs, so the caller and shared state agree.
     */
    public void updateUserImage(MultipartBody.Part multipartBody, final CallBack callBack) {
        userService.uploadUserProfilePhoto(multipartBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<OrderUserDTO>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull OrderUserDTO orderUserDTO) {
                AppUtility.getSharedState().setOrderUserDTO(orderUserDTO);
                callBack.onSuccess(orderUserDTO);
            }

            @Override
            public void onError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });

    }

    /**
     * Sends the profile update and, as with the photo upload, replaces the held order user with
     * the server's version before notifying the caller.
     */
    public void updateUserInfo(final UpdateUserRequest updateUserRequest, final CallBack callBack) {

        userService.updateProfile(updateUserRequest).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<OrderUserDTO>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull OrderUserDTO orderUserDTO) {
                AppUtility.getSharedState().setOrderUserDTO(orderUserDTO);
                callBack.onSuccess(orderUserDTO);
            }

            @Override
            public void onError(@NonNull Throwable exception) {
                if (exception instanceof HttpException) {
                    Response<?> response = ((HttpException) exception).response();
                    AuthenticationRestError restError = ErrorUtils.parseError(response);
                    callBack.onFailure(restError);
                } else if (exception instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });

    }

    /**
     * Does nothing when verify is false: no request is sent and no callback fires. When true, a
     * successful check logs the user in locally.
     */
    public void verifyUserOTP(final String phoneNo, String otp, final CallBack callBack, boolean verify) {
        if (verify) {
            userService.verifyOtp(phoneNo, otp).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<OrderUserDTO>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onSuccess(@NonNull OrderUserDTO orderUserDTO) {
                    // Login status and the access token are written to preferences first. Then the
                    // full OrderUserDTO and a trimmed UserDTO holding email, mobile, id and names
                    // are stored in shared state.
                    SharePreferenceUtil sharePreferenceUtil = AppUtility.getBeanFactory().getSharePreferenceUtil();
                    sharePreferenceUtil.loginStatus(true);
                    sharePreferenceUtil.setAccessToken(orderUserDTO.getAccessToken());
                    AppUtility.getSharedState().setOrderUserDTO(orderUserDTO);
                    if (ApiConstants.production) {
                    }
                    UserDTO userDTO = new UserDTO();
                    userDTO.setEmail(orderUserDTO.getEmail());
                    userDTO.setMobileNumber(orderUserDTO.getMobileNumber());
                    userDTO.setId(orderUserDTO.getId());
                    userDTO.setFirstName(orderUserDTO.getFirstName());
                    userDTO.setLastName(orderUserDTO.getLastName());
                    AppUtility.getSharedState().setUserDTO(userDTO);
                    // The caller is notified before MainActivity.postUserVerification runs, so the
                    // caller's onSuccess code executes first. MainActivity.getInstance() must
                    // return a live activity at this point.
                    callBack.onSuccess(orderUserDTO);
                    MainActivity.getInstance().postUserVerification();

                    // A referral code saved in preferences earlier is applied right after login;
                    // when the stored code is blank, this step is skipped. getReferralCode must
                    // not return null for this comparison.
                    if (!AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode().equalsIgnoreCase("")) {
                        MainActivity.getInstance().applyReferralCode();
                    }
                }

                @Override
                public void onError(@NonNull Throwable exception) {
                    // Errors leave preferences and shared state unchanged; only the caller hears
                    // of them, through the usual HTTP-body-or-null mapping.
                    if (exception instanceof HttpException) {
                        Response<?> response = ((HttpException) exception).response();
                        AuthenticationRestError restError = ErrorUtils.parseError(response);
                        callBack.onFailure(restError);
                    } else if (exception instanceof IOException) {
                        callBack.onFailure(null);
                    } else {
                        callBack.onFailure(null);
                    }
                }
            });
        }
    }
}

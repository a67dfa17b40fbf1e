/*
 * Sends Facebook, Google and plain signup requests through the injected ISignupService and handles
 * a successful reply as a signed-in user. On success it stores the login flag and access token in
 * shared preferences, puts the returned OrderUserDTO and a UserDTO built from it into the app's
 * shared state, and then hands the reply to the caller's CallBack. All three methods use the same
 * pipeline: the request runs on a new thread and results come back on the Android main thread.
 * Errors reach CallBack.onFailure with a parsed error for HTTP failures and with null for anything
 * else.
 */
package com.welnedor.domain.manager;

import com.welnedor.data.models.request.FacebookApiRequest;
import com.welnedor.data.models.request.GoogleApiRequest;
import com.welnedor.data.models.request.SignupApiRequest;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.data.network.ErrorUtils;
import com.welnedor.data.network.RxGlobalStatusCallback;
import com.welnedor.data.network.services.ISignupService;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.UserDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.util.AppUtility;
import com.welnedor.util.SharePreferenceUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import retrofit2.HttpException;

public class SignupManager {

    /**
     * Set once by the constructor; each public method makes exactly one request on it per call.
     */
    private ISignupService signupService;

    public SignupManager(ISignupService signupService) {
        this.signupService = signupService;
    }

    /**
     * Posts the Facebook token request and returns at once; the outcome arrives later through
     * callBack, and no subscription handle is given back to the caller.
     */
    public void facebookLogin(FacebookApiRequest request, final CallBack callBack){
        // subscribeOn starts the network call on a fresh thread each time, while observeOn moves
        // onSuccess and the error handler to the main thread, so callBack can touch UI directly.
        signupService.postTokenFacebook(request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<OrderUserDTO>() {
                    @Override
                    public void onSuccess(@NonNull OrderUserDTO orderUserDTO) {
                        SharePreferenceUtil sharePreferenceUtil = AppUtility.getBeanFactory().getSharePreferenceUtil();
                        // The login flag and token are written before the shared state and the
                        // callback, so any code run from callBack.onSuccess already sees the
                        // signed-in state.
                        sharePreferenceUtil.loginStatus(true);
                        sharePreferenceUtil.setAccessToken(orderUserDTO.getAccessToken());
                        AppUtility.getSharedState().setOrderUserDTO(orderUserDTO);
                        ApiConstants.production.booleanValue();
                        // Builds a smaller UserDTO from five of the reply's fields (email, mobile
                        // number, id, first and last name); any other data in the reply is kept
                        // only in the OrderUserDTO stored above.
                        UserDTO userDTO = new UserDTO();
                        userDTO.setEmail(orderUserDTO.getEmail());
                        userDTO.setMobileNumber(orderUserDTO.getMobileNumber());
                        userDTO.setId(orderUserDTO.getId());
                        userDTO.setFirstName(orderUserDTO.getFirstName());
                        userDTO.setLastName(orderUserDTO.getLastName());
                        AppUtility.getSharedState().setUserDTO(userDTO);
                        callBack.onSuccess(orderUserDTO);
                    }

                    // The Disposable is not kept, so this class never disposes of the
                    // subscription.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable e) {
                        // An HTTP error reply has a body that ErrorUtils turns into an
                        // AuthenticationRestError; an IOException or any other throwable gives
                        // onFailure(null), so callers must accept a null error.
                        if (e instanceof HttpException) {
                            AuthenticationRestError error = ErrorUtils.parseError(((HttpException) e).response());
                            callBack.onFailure(error);
                        } else if (e instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as facebookLogin but posts the Google token request; success writes
     * the same preferences and shared state.
     */
    public void gPlusLogin(GoogleApiRequest request, final CallBack callBack){
        signupService.postTokenGoogle(request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<OrderUserDTO>() {
                    @Override
                    public void onSuccess(@NonNull OrderUserDTO orderUserDTO) {

                        SharePreferenceUtil sharePreferenceUtil = AppUtility.getBeanFactory().getSharePreferenceUtil();
                        sharePreferenceUtil.loginStatus(true);
                        sharePreferenceUtil.setAccessToken(orderUserDTO.getAccessToken());
                        AppUtility.getSharedState().setOrderUserDTO(orderUserDTO);
                        ApiConstants.production.booleanValue();
                        UserDTO userDTO = new UserDTO();
                        userDTO.setEmail(orderUserDTO.getEmail());
                        userDTO.setMobileNumber(orderUserDTO.getMobileNumber());
                        userDTO.setId(orderUserDTO.getId());
                        userDTO.setFirstName(orderUserDTO.getFirstName());
                        userDTO.setLastName(orderUserDTO.getLastName());
                        AppUtility.getSharedState().setUserDTO(userDTO);
                        callBack.onSuccess(orderUserDTO);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable e) {
                        // Maps failures the same way as facebookLogin: a parsed error for
                        // HttpException and null for everything else.
                        if (e instanceof HttpException) {
                            AuthenticationRestError error = ErrorUtils.parseError(((HttpException) e).response());
                            callBack.onFailure(error);
                        } else if (e instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);
                        }
                    }
                });
    }

    /**
     * Posts the registration details and, like the social logins, treats a successful reply as a
     * signed-in user, storing its token and user data before calling back.
     */
    public void makeSignupRequest(SignupApiRequest request, final CallBack callBack){
        signupService.postRegistrationDetails(request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<OrderUserDTO>() {
                    @Override
                    public void onSuccess(@NonNull OrderUserDTO orderUserDTO) {

                        SharePreferenceUtil sharePreferenceUtil = AppUtility.getBeanFactory().getSharePreferenceUtil();
                        sharePreferenceUtil.loginStatus(true);
                        sharePreferenceUtil.setAccessToken(orderUserDTO.getAccessToken());
                        AppUtility.getSharedState().setOrderUserDTO(orderUserDTO);
                        ApiConstants.production.booleanValue();
                        UserDTO userDTO = new UserDTO();
                        userDTO.setEmail(orderUserDTO.getEmail());
                        userDTO.setMobileNumber(orderUserDTO.getMobileNumber());
                        userDTO.setId(orderUserDTO.getId());
                        userDTO.setFirstName(orderUserDTO.getFirstName());
                        userDTO.setLastName(orderUserDTO.getLastName());
                        AppUtility.getSharedState().setUserDTO(userDTO);
                        callBack.onSuccess(orderUserDTO);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable e) {
                        // Uses the same error mapping as the other two methods.
                        if (e instanceof HttpException) {
                            AuthenticationRestError error = ErrorUtils.parseError(((HttpException) e).response());
                            callBack.onFailure(error);
                        } else if (e instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);
                        }
                    }
                });
    }
}

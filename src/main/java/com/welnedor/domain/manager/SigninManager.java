/*
 * Signs the user in by credentials, Facebook token or Google token, and signs the user out, each
 * through ISigninService with the outcome reported on a CallBack. The three login paths share one
 * success sequence. They mark the user logged in and save the access token through
 * SharePreferenceUtil, then store the returned OrderUserDTO in AppUtility's shared state. Next
 * they copy its identity fields into a new UserDTO stored there too, and only then call onSuccess.
 * OrderManager later reads both stored objects, so this order means a success callback that opens
 * order screens finds them already in place. Logout only relays the server's reply.
 */
package com.welnedor.domain.manager;

import com.welnedor.data.models.request.FacebookApiRequest;
import com.welnedor.data.models.request.GoogleApiRequest;
import com.welnedor.data.models.request.LogoutRequest;
import com.welnedor.data.models.request.SigninApiRequest;
import com.welnedor.data.models.response.LogoutResponse;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.data.network.ErrorUtils;
import com.welnedor.data.network.RxGlobalStatusCallback;
import com.welnedor.data.network.services.ISigninService;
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

public class SigninManager {

    /**
     * The injected sign-in service is the only field, set once in the constructor and used by all
     * four methods.
     */
    private ISigninService signinService;


    public SigninManager(ISigninService retrofit) {
        this.signinService = retrofit;
    }

    //Authenticate the user
    public void makeSigninRequest(SigninApiRequest signRequest, final CallBack callBack) {
        // The request runs on a new thread. The success handler, including every state write
        // below, runs on the Android main thread.
        signinService.authenticateUser(signRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<OrderUserDTO>() {
                    @Override
                    public void onSuccess(@NonNull OrderUserDTO orderUserDTO) {
                        // SharePreferenceUtil comes from the app's bean factory at success time.
                        // Whatever access token the response carries is stored without checks,
                        // followed by the logged-in flag.
                        SharePreferenceUtil sharePreferenceUtil = AppUtility.getBeanFactory().getSharePreferenceUtil();
                        sharePreferenceUtil.loginStatus(true);
                        sharePreferenceUtil.setAccessToken(orderUserDTO.getAccessToken());
                        // OrderManager's getLastOrderForUser and changeAddressOfOrder depend on
                        // this stored object having a non-null id.
                        AppUtility.getSharedState().setOrderUserDTO(orderUserDTO);
                        ApiConstants.production.booleanValue();
                        // A separate UserDTO is built by copying five fields: email, mobile
                        // number, id, first name and last name. OrderManager.getOrderDetail reads
                        // its email.
                        UserDTO userDTO = new UserDTO();
                        userDTO.setEmail(orderUserDTO.getEmail());
                        userDTO.setMobileNumber(orderUserDTO.getMobileNumber());
                        userDTO.setId(orderUserDTO.getId());
                        userDTO.setFirstName(orderUserDTO.getFirstName());
                        userDTO.setLastName(orderUserDTO.getLastName());
                        AppUtility.getSharedState().setUserDTO(userDTO);
                        // The callback fires last, after all state is written, and receives the
                        // full OrderUserDTO, not the reduced UserDTO.
                        callBack.onSuccess(orderUserDTO);
                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable e) {
                        // A failed login writes nothing. Preferences and shared state are touched
                        // only in onSuccess, so an earlier session's values stay as they were.
                        if (e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                            AuthenticationRestError authenticationRestError = ErrorUtils.parseError(error.response());
                            callBack.onFailure(authenticationRestError);
                        } else if (e instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);
                        }
                    }

                    // The Disposable is discarded, so a login in progress cannot be cancelled
                    // through this manager.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });
    }

    //Authenticate the user with a Facebook token
    public void facebookLogin(FacebookApiRequest signRequest, final CallBack callBack) {
        // Identical success and error handling to makeSigninRequest; only the service endpoint and
        // request type differ.
        signinService.postTokenFacebook(signRequest).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<OrderUserDTO>() {
                    @Override
                    public void onSuccess(@NonNull OrderUserDTO orderUserDTO) {
                        // The same four state writes happen here, so a Facebook login leaves
                        // shared state in the same shape as a credential login.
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
                    public void _onResponseError(@NonNull Throwable e) {

                        if (e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                            AuthenticationRestError authenticationRestError = ErrorUtils.parseError(error.response());
                            callBack.onFailure(authenticationRestError);
                        } else if (e instanceof IOException) {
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

    //Authenticate the user with Google
    public void gPlusLogin(GoogleApiRequest signRequest, final CallBack callBack) {
        // The Google path also mirrors makeSigninRequest: same stored values, same order of
        // writes, and the same error mapping.
        signinService.postTokenGoogle(signRequest)
                .subscribeOn(Schedulers.newThread())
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
                    public void _onResponseError(@NonNull Throwable e) {

                        if (e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                            AuthenticationRestError authenticationRestError = ErrorUtils.parseError(error.response());
                            // HTTP failures give the parsed error body; any other throwable,
                            // including IOException, gives null.
                            callBack.onFailure(authenticationRestError);
                        } else if (e instanceof IOException) {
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


    //Log out the user
    public void logout(LogoutRequest logoutRequest, final CallBack callBack) {
        // Sends the logout request and relays the result. The login flag, the stored access token
        // and the shared-state user objects are not changed here.
        signinService.logout(logoutRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<LogoutResponse>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull LogoutResponse logoutResponse) {
                        // The LogoutResponse is passed to the caller unchanged, on the main
                        // thread.
                        callBack.onSuccess(logoutResponse);

                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable e) {
                        // As in the login paths, only an HTTP error produces a parsed
                        // AuthenticationRestError; every other failure reaches onFailure as null.
                        if (e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                            AuthenticationRestError authenticationRestError = ErrorUtils.parseError(error.response());
                            callBack.onFailure(authenticationRestError);
                        } else if (e instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);
                        }
                    }
                });

    }

}

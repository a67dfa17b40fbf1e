/*
 * Declares the Retrofit calls for signing in with Facebook or Google tokens or with credentials,
 * and for logging out. Each sign-in yields the user model as an RxJava Single.
 */
package com.welnedor.data.network.services;

import com.welnedor.data.models.request.FacebookApiRequest;
import com.welnedor.data.models.request.GoogleApiRequest;
import com.welnedor.data.models.request.LogoutRequest;
import com.welnedor.data.models.request.SigninApiRequest;
import com.welnedor.data.models.response.LogoutResponse;
import com.welnedor.domain.model.OrderUserDTO;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ISigninService {

    /**
     * The trailing slash is part of the path, and ISignupService declares the same Facebook and
     * Google paths with the same request and response types.
     */
    @POST("api/users/authenticate/facebook/")
    Single<OrderUserDTO> postTokenFacebook(@Body FacebookApiRequest facebookApiRequest);

    @POST("api/users/authenticate/google/")
    Single<OrderUserDTO> postTokenGoogle(@Body GoogleApiRequest googleApiRequest);

    @POST("api/users/logout")
    Single<LogoutResponse> logout(@Body LogoutRequest logoutRequest);

    @POST("api/users/authenticate")
    Single<OrderUserDTO> authenticateUser(@Body SigninApiRequest signinApiRequest);

}

/*
 * Declares the Retrofit calls for registering a user and for social sign-up through Facebook or
 * Google tokens. Each yields the user model as an RxJava Single.
 */
package com.welnedor.data.network.services;

import com.welnedor.data.models.request.FacebookApiRequest;
import com.welnedor.data.models.request.GoogleApiRequest;
import com.welnedor.data.models.request.SignupApiRequest;
import com.welnedor.domain.model.OrderUserDTO;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ISignupService {
    @POST("api/users/")
    Single<OrderUserDTO> postRegistrationDetails(@Body SignupApiRequest signupApiRequest);

    /**
     * Identical in path, body and result to the ISigninService method of the same name.
     */
    @POST("api/users/authenticate/facebook/")
    Single<OrderUserDTO> postTokenFacebook(@Body FacebookApiRequest facebookApiRequest);

    @POST("api/users/authenticate/google/")
    Single<OrderUserDTO> postTokenGoogle(@Body GoogleApiRequest googleApiRequest);
}

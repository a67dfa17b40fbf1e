/*
 * Declares one Retrofit GET that places the user id in the path and yields that user's wallet
 * response.
 */
package com.welnedor.data.network.services;

import com.welnedor.data.models.response.WalletResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IWalletService {
    @GET("api/v1/users/{id}/wallet")
    Single<WalletResponse> getWalletAmount(@Path("id") Long id);
}

/*
 * Declares two Retrofit GETs whose whole URL is passed at call time, so callers must build and
 * encode the distance or geocode query themselves.
 */
package com.welnedor.data.network.services;

import com.welnedor.data.models.response.GoogleDistanceApiResponse;
import com.welnedor.data.models.response.GoogleGeocodeResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IGeocodeService {

    @GET
    Single<GoogleDistanceApiResponse> getDirections(@Url String encodedUrl);

    @GET
    Single<GoogleGeocodeResponse> getAddress(@Url String encodedUrl);

}

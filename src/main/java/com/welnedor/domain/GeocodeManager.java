/*
 * Reverse-geocodes a latitude/longitude pair by calling the geocode service with a URL built at
 * call time, then hands the result to a CallBack. The request runs on a new thread, and the
 * callback methods run on the Android main thread. A successful response is passed through
 * unchanged. An HTTP error becomes an AuthenticationRestError parsed from the response, and every
 * other error is reported as a null failure.
 */
package com.welnedor.domain;

import com.welnedor.data.models.response.GoogleGeocodeResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.data.network.ErrorUtils;
import com.welnedor.data.network.RxGlobalStatusCallback;
import com.welnedor.data.network.services.IGeocodeService;
import com.welnedor.presentation.helper.CallBack;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import retrofit2.HttpException;
import retrofit2.Response;

public class GeocodeManager {

    @SuppressWarnings("CanBeFinal")
    private IGeocodeService iGeocodeService;

    public GeocodeManager(IGeocodeService iGeocodeService) {
        this.iGeocodeService = iGeocodeService;
    }


    public void getAddressFromLatLong(LatLng lateLng, final CallBack callBack) {
        // Stays null, and this is what the non-HTTP errors report.
        final AuthenticationRestError authenticationRestError = null;
        // The base comes from the welnedor.api.url system property and falls back to the default
        // when the property is unset. The coordinates are appended as doubles, so 12.5 and 77.6
        // give ...fmapi/googlemaps?latlng=12.5,77.6.
        String url = System.getProperty("welnedor.api.url", "https://www.food-service.example/") + "fmapi/googlemaps?latlng=" + lateLng.latitude + "," + lateLng.longitude;
        iGeocodeService.getAddress(url).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<GoogleGeocodeResponse>() {
            @Override
            public void onSuccess(@NonNull GoogleGeocodeResponse googleGeocodeResponse) {
                callBack.onSuccess(googleGeocodeResponse);
            }

            @Override
            public void _onResponseError(@NonNull Throwable error) {
                if (error instanceof HttpException) {
                    Response response = ((HttpException) error).response();
                    // This local shadows the outer null variable, so only HTTP errors carry parsed
                    // details.
                    AuthenticationRestError authenticationRestError = ErrorUtils.parseError(response);
                    callBack.onFailure(authenticationRestError);
                } else if (error instanceof IOException) {
                    callBack.onFailure(authenticationRestError);
                } else {
                    callBack.onFailure(authenticationRestError);
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }


        });
    }
}

/*
 * Turns a failed Retrofit response's error body into a typed object. It uses the response-body
 * converter of the shared RetroFitBuilder.restAdapter, so error bodies get the same Jackson
 * settings as normal ones. RetroFitBuilder must be constructed before any method here is called,
 * because restAdapter is set in its constructor.
 */
package com.welnedor.data.network;

import com.welnedor.data.models.response.CheckCouponResponseDTO;
import com.welnedor.data.models.response.ValidateCartResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils {

    /**
     * When conversion throws IOException, this falls back to a new empty AuthenticationRestError,
     * so callers get an object rather than null on that path.
     */
    public static AuthenticationRestError parseError(Response<?> response) {
        Converter<ResponseBody, AuthenticationRestError> converter = RetroFitBuilder.restAdapter
                .responseBodyConverter(AuthenticationRestError.class, new Annotation[0]);
        AuthenticationRestError error;

        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            return new AuthenticationRestError();
        }

        return error;
    }

    /**
     * Unlike parseError, an IOException is only printed and null is returned, so callers must
     * null-check the result.
     */
    public static ValidateCartResponse parseErrorBody(Response<?> errorResponseBody) {
        ValidateCartResponse validateCartResponse = null;
        Converter<ResponseBody, ValidateCartResponse> converter = RetroFitBuilder.restAdapter
                .responseBodyConverter(ValidateCartResponse.class, new Annotation[0]);
        try {
            validateCartResponse = converter.convert(errorResponseBody.errorBody());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return validateCartResponse;
    }

    /**
     * Same handling as parseErrorBody, applied to coupon-check error bodies.
     */
    public static CheckCouponResponseDTO parseErrorBodyCheckCoupon(Response<?> errorResponseBody) {
        CheckCouponResponseDTO validateCartResponse = null;
        Converter<ResponseBody, CheckCouponResponseDTO> converter = RetroFitBuilder.restAdapter
                .responseBodyConverter(CheckCouponResponseDTO.class, new Annotation[0]);
        try {
            validateCartResponse = converter.convert(errorResponseBody.errorBody());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return validateCartResponse;
    }
}

/*
 * Declares a single Retrofit POST that submits a rating and feedback request and yields the
 * server's feedback response as an RxJava Single.
 */
package com.welnedor.data.network.services;

import com.welnedor.data.models.request.FeedbackApiRequest;
import com.welnedor.data.models.response.FeedbackResponseDTO;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IPostRatingAndFeedback {
    @POST("api/ratings/create")
    Single<FeedbackResponseDTO> postRatingFeedback(@Body FeedbackApiRequest feedbackApiRequest);
}

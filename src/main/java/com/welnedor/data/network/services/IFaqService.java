/*
 * Declares the Retrofit calls for FAQ content and support tickets. Each call is a GET or a
 * single-body POST that returns an RxJava Single yielding one converted response.
 */
package com.welnedor.data.network.services;

import com.welnedor.data.models.request.CreateTicketRequest;
import com.welnedor.data.models.response.CreateTicketResponse;
import com.welnedor.data.models.response.FaqResponseDTO;
import com.welnedor.domain.model.FaqDto;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IFaqService {

    @GET("api/v1/faq/fetch")
    Single<FaqResponseDTO> getFaqs();

    @POST("api/v1/faq/createTicket")
    Single<CreateTicketResponse> createTicket(@Body CreateTicketRequest request);

    /**
     * Shares the fetch path with getFaqs, so only the category query tells the two apart; Retrofit
     * leaves a null category off the URL.
     */
    @GET("api/v1/faq/fetch")
    Single<FaqDto> getFaqDetail(@Query("category") String category);

    @GET("api/v1/faq/fetchTopTickets")
    Single<FaqResponseDTO> getTopFaqs();

    @GET("api/v1/faq/fetchTickets")
    Single<FaqDto> getOrderFaq(@Query("category") String category);

    /**
     * Uses the v2 path and yields a bare list of FAQ items instead of a wrapper response.
     */
    @GET("api/v2/faq/fetchTickets")
    Single<List<FaqDto>> getOrderTickets();
}

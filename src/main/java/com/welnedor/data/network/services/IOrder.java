/*
 * Declares the Retrofit calls for reading a user's orders, last order, order detail and tracking,
 * for reporting an order as not delivered, and for changing an order's address.
 */
package com.welnedor.data.network.services;

import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.OrderUpdateInfoDTO;
import com.welnedor.data.models.response.OrdersDTO;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.LastOrderDTO;
import com.welnedor.domain.model.OrderNotDeliveredResponseDTO;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IOrder {
    @GET("api/v1/orders/getUserOrders/0")
    Single<OrdersDTO> getOrders();

    @GET("api/v1/orders/getLastOrderByUserId/{userid}")
    Single<LastOrderDTO> getLastOrder(@Path("userid") String userId);

    /**
     * The id fills a path segment and the email or mobile goes in the query; Retrofit leaves a
     * null query value off the URL.
     */
    @GET("api/v1/orders/{id}")
    Single<OrderInfoDetailDTO> getOrderDetail(@Path("id") String id, @Query("email") String emailOrMobile);

    /**
     * The leading slash makes this path resolve from the host root instead of below the base URL.
     */
    @GET("/api/orders/v2/not-delivered/{orderId}")
    Single<OrderNotDeliveredResponseDTO> orderNotDelivered(@Path("orderId") Long orderId);

    @GET("api/v1/orders/{id}/tracking_info")
    Single<OrderUpdateInfoDTO> getOrderTracking(@Path("id") String id);

    /**
     * Takes a primitive long, so the order id can never be null here, and it yields the updated
     * order detail.
     */
    @PUT("api/orders/{orderId}/changeAddress")
    Single<OrderInfoDetailDTO> changeAddressOfOrder(@Path("orderId") long orderId, @Body AddressDTO addressDTO);

}

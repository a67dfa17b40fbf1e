/*
 * Retrofit declarations for two POST calls: one sends a catalogue request and yields a lite
 * catalogue response, the other sends a product-detail request and yields one product.
 */
package com.welnedor.data.network.services;

import com.welnedor.data.models.request.CatalogueApiRequest;
import com.welnedor.data.models.request.ProductDetailApiRequest;
import com.welnedor.data.models.response.CatalogueApiResponse;
import com.welnedor.domain.model.ProductDTO;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ICatalogueService {
    @POST("api/v1/catalogues/lite")
    Single<CatalogueApiResponse> fetchCatalogueLite(@Body CatalogueApiRequest request);

    @POST("api/products/details")
    Single<ProductDTO> fetchProductDetail(@Body ProductDetailApiRequest request);
}

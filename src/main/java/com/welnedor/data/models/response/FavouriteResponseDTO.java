/*
 * Holds favourite products and an image base path parsed from JSON. The "ibp" key is the same one
 * that CatalogueApiResponse reads into its own imageBasePath. The product list is returned by
 * reference, so callers that change it change this object.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.ProductDTO;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FavouriteResponseDTO implements Serializable {

    @JsonProperty("products")
    private ArrayList<ProductDTO> products;

    @JsonProperty("ibp")
    private String imageBasePath;

    public String getImageBasePath() {
        return imageBasePath;
    }

    public ArrayList<ProductDTO> getProducts() {
        return products;
    }

    public void setImageBasePath(String imageBasePath) {
        this.imageBasePath = imageBasePath;
    }

    public void setProducts(ArrayList<ProductDTO> products) {
        this.products = products;
    }

    /**
     * Quotes the path, so an absent one prints as imageBasePath='null'.
     */
    @Override
    public String toString() {
        return "FavouriteResponseDTO{" +
                "products=" + products +
                ", imageBasePath='" + imageBasePath + '\'' +
                '}';
    }
}

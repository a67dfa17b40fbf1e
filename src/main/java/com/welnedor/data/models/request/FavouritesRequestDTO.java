/*
 * Jackson-mapped list of product ids under the key "productIds".
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The product ids to add to or remove from the user's favourites. SharedState also keeps the
 * user's like list in this shape.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FavouritesRequestDTO implements Serializable {

    /**
     * The list starts empty rather than null, so a fresh instance serializes as "productIds":[]
     * and callers can add ids at once.
     */
    @JsonProperty("productIds")
    private List<Long> productIds = new ArrayList<>();

    public FavouritesRequestDTO() {
    }

    /**
     * Returns the stored list itself, so adding to it changes this request; duplicates are kept,
     * as List allows them.
     */
    public List<Long> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<Long> productIds) {
        this.productIds = productIds;
    }
}

/*
 * Jackson-mapped pair of a product type id and its rating, under the keys "typeId" and "rating".
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The rating given to one product of a rated order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderProduct implements Serializable {

    @JsonProperty("typeId")
    private Long typeId;

    /**
     * A primitive int, so an unset rating is sent as 0 rather than omitted; no range is enforced,
     * so any int goes through.
     */
    @JsonProperty("rating")
    private int rating;

    public OrderProduct() {
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}

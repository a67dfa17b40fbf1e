/*
 * Describes one extra product by a free-form type string and a price. It is read from and written
 * to JSON by Jackson, with null fields omitted and unknown keys skipped.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An extra bought with the cart that is not a menu item (for example the club subscription):
 * its type and price in rupees.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AdditionalProductDTO implements Serializable {

    @JsonProperty("productType")
    private String productType;

    /**
     * A boxed Integer, so a missing "price" stays null rather than becoming 0. Callers that unbox
     * it must check for null first or get a NullPointerException.
     */
    @JsonProperty("price")
    private Integer price;

    public AdditionalProductDTO() {
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
}

/*
 * The caller builds it through setters and it is written to JSON, where a null productId or
 * address is left out of the body.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Request body for a product's add-ons at the chosen address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AddOnDTO implements Serializable {

    @JsonProperty("productId")
    private Long productId;

    /**
     * Holds the caller's AddressDTO object itself, so later changes to that address show up in
     * this request.
     */
    @JsonProperty("address")
    private AddressDTO address;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public AddressDTO getAddress() {
        return address;
    }

    public void setAddress(AddressDTO address) {
        this.address = address;
    }
}

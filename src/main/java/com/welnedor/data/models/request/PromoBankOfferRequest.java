/*
 * Jackson-mapped body with a single "address" key holding an AddressDTO; a fresh instance has no
 * address, so its body carries no keys until setAddress is called.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.AddressDTO;

import java.io.Serializable;

/**
 * Asks for the user's coupons and bank offers at an address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PromoBankOfferRequest implements Serializable {

    @JsonProperty("address")
    private AddressDTO address;

    public PromoBankOfferRequest() {
    }

    public AddressDTO getAddress() {
        return address;
    }

    /**
     * Stores the reference as given, with no copy.
     */
    public void setAddress(AddressDTO address) {
        this.address = address;
    }
}

/*
 * Wraps the address list read from the "addresses" key into userAddress. If the key is absent the
 * list stays null rather than empty, so callers must check before iterating.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.AddressDTO;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateAddressResponse implements Serializable {

    @JsonProperty("addresses")
    private ArrayList<AddressDTO> userAddress;

    public ArrayList<AddressDTO> getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(ArrayList<AddressDTO> userAddress) {
        this.userAddress = userAddress;
    }

    /**
     * The list part delegates to each AddressDTO's own toString.
     */
    @Override
    public String toString() {
        return "CreateAddressResponse{" +
                "userAddress=" + userAddress +
                '}';
    }
}

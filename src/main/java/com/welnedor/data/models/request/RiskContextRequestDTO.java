/*
 * Jackson-mapped body with two keys: "address" for the AddressDTO and "data" for a
 * String-to-String map.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.AddressDTO;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Device risk data (key/value pairs) sent before a PayPal payment, with the delivery address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RiskContextRequestDTO implements Serializable {

    /**
     * The field is named addressDTO but is written under the key "address".
     */
    @JsonProperty("address")
    private AddressDTO addressDTO;

    /**
     * The map is held by reference, so entries added after setData still appear when the request
     * is serialized; a null map drops the key.
     */
    @JsonProperty("data")
    private HashMap<String, String> data;

    public RiskContextRequestDTO() {
    }

    public AddressDTO getAddressDTO() {
        return addressDTO;
    }

    public void setAddressDTO(AddressDTO addressDTO) {
        this.addressDTO = addressDTO;
    }

    public HashMap<String, String> getData() {
        return data;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }
}

/*
 * Jackson-mapped body with one "address" key, built either empty or around a given AddressDTO.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.AddressDTO;

import java.io.Serializable;

/**
 * Notification and offer list query for an address (the last catalogue address, or an empty one).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotificationAlertRequest implements Serializable {

    @JsonProperty("address")
    private AddressDTO address;

    /**
     * Leaves address null, so NON_NULL inclusion writes no address key; Jackson also uses this
     * constructor when reading.
     */
    public NotificationAlertRequest() {
    }

    /**
     * Keeps the given AddressDTO reference without copying it.
     */
    public NotificationAlertRequest(AddressDTO address) {
        this.address = address;
    }

    public AddressDTO getAddress() {
        return address;
    }

    public void setAddress(AddressDTO address) {
        this.address = address;
    }
}

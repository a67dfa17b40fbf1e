/*
 * Binds only the formatted_address key of a geocoding result and ignores every other key.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One result of the geocoding API.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GeocodeAddress implements Serializable {

    /**
     * The snake_case JSON name differs from the field name, so this annotation is what makes the
     * value bind.
     */
    @JsonProperty("formatted_address")
    private String formattedAddress;

    public String getFormattedAddress() {
        return formattedAddress;
    }
}

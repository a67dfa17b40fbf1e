/*
 * Holds a latitude and longitude read from JSON as boxed doubles, both null when their keys are
 * missing.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Where the tracked order goes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderSequenceDestinationDTO implements Serializable {

    @JsonProperty("lat")
    private Double lat;

    /**
     * Read from the key "lng", while DeliveryPersonInfoDTO uses "lon". Code that copies
     * coordinates between the two must map the names by hand.
     */
    @JsonProperty("lng")
    private Double lng;

    public OrderSequenceDestinationDTO() {
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }
}

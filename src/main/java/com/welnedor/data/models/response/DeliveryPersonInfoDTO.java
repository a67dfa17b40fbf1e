/*
 * Maps rider details and a coordinate pair from JSON. Every field is boxed or a String, so any key
 * the server omits reads as null rather than a default.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The rider delivering an order, and the last known position.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeliveryPersonInfoDTO implements Serializable {

    @JsonProperty("name")
    private String name;

    /**
     * Kept as text, so leading zeros and a plus sign survive unchanged.
     */
    @JsonProperty("mobileNumber")
    private String mobileNumber;

    /**
     * A boxed Double: a missing position leaves lat and lon null, which must be checked before
     * building a map point, since 0.0 would be a real coordinate.
     */
    @JsonProperty("lat")
    private Double lat;

    @JsonProperty("lon")
    private Double lon;

    public DeliveryPersonInfoDTO() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}

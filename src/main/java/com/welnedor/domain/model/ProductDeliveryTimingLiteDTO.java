/*
 * Read-only pair of int bounds bound from startTime and endTime. Both read 0 when absent, and
 * neither is checked against the other.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A window of the day in which a product is delivered, in minutes from midnight.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductDeliveryTimingLiteDTO implements Serializable {

    @JsonProperty("startTime")
    private int startTime;

    /**
     * Has no setter; only deserialization fills it.
     */
    @JsonProperty("endTime")
    private int endTime;

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }
}

/*
 * Pairs an action string with a list of TimeSlot entries, each built by Jackson from the nested
 * JSON array.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A group of delivery slots (for example "Today") that the cart offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeliveryTime implements Serializable {

    @JsonProperty("action")
    private String action;

    /**
     * Null when the key is absent and empty when the array is [], so handle both before iterating.
     * It is returned by reference, so edits through the getter change this object.
     */
    @JsonProperty("timeSlots")
    private List<TimeSlot> timeSlots;

    public DeliveryTime() {
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<TimeSlot> getTimeSlots() {
        return timeSlots;
    }

    public void setTimeSlots(List<TimeSlot> timeSlots) {
        this.timeSlots = timeSlots;
    }
}

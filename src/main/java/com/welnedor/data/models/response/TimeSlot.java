/*
 * Maps one slot to and from JSON through two string fields.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One delivery slot: its id and the text shown for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TimeSlot implements Serializable {

    /**
     * The id is text, not a number, so compare slots with equals on it.
     */
    @JsonProperty("id")
    private String id;

    /**
     * Shown as sent. It is null when the server leaves it out, and it is then dropped on write.
     */
    @JsonProperty("message")
    private String message;

    public TimeSlot() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

/*
 * Reads the id of a newly created ticket from JSON, skipping every other key in the response.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The support ticket created by the backend.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateTicketResponse implements Serializable {

    /**
     * A String, so an id of any format is kept exactly as sent. It is null if the key is absent.
     */
    @JsonProperty("ticketId")
    private String ticketId;

    public CreateTicketResponse() {
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
}

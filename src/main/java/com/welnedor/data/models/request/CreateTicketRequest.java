/*
 * Has no fields or accessors, so an instance carries no data; ignoreUnknown lets Jackson read any
 * JSON object into it without failing on its keys.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Body of the create-ticket call. No caller sets anything on it yet, so it is sent as an empty
 * object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateTicketRequest implements Serializable {

    public CreateTicketRequest() {
    }
}

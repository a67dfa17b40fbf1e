/*
 * Declares no fields, so with unknown keys ignored each JSON object deserializes into an empty
 * instance; a list of them only gives a count.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One step of the tracked order's route. Callers do not read its fields yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderSequenceResponseDTO implements Serializable {

    public OrderSequenceResponseDTO() {
    }
}

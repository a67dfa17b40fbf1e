/*
 * A write-only request body with setters and no getters. Jackson serializes it from the annotated
 * fields, and NON_NULL omits method or card when left unset.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Request body that saves a new card with Razorpay.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RazorPayCardDTO implements Serializable {

    @JsonProperty("method")
    private String method;

    /**
     * Card is a nested type, serialized as its own JSON object.
     */
    @JsonProperty("card")
    private Card card;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setCard(Card card) {
        this.card = card;
    }
}

/*
 * Jackson reads the three values from the server answer into boxed fields, which stay null when a
 * property is absent.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * What the Razorpay checkout needs: the Razorpay order id, the amount in paise and the key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RazorPayInitationResponse implements Serializable {

    @JsonProperty("id")
    private String id;

    /**
     * Counted in the smallest currency unit, so 499.00 rupees arrives as 49900. Unboxing a missing
     * amount to long throws.
     */
    @JsonProperty("amount")
    private Long amount;

    /**
     * Kept as the server sends it. No default is set, so it is null until the answer fills it.
     */
    @JsonProperty("key")
    private String key;

    public RazorPayInitationResponse() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

/*
 * Jackson reads it into two strings. Afterwards only the message can change, because the coupon
 * has a getter alone.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The coupon of the day that the menu shows with its message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DailyCoupon implements Serializable {

    /**
     * Null when the server sends no coupon, so check it before showing it.
     */
    @JsonProperty("coupon")
    private String coupon;

    @JsonProperty("message")
    private String message;

    public String getCoupon() {
        return coupon;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

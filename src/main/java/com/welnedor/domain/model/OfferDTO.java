/*
 * Carries a coupon code and the server's verdict on it in one bound object. Every field has a
 * setter, so the object can also be built or changed by hand.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The coupon (offer) applied to the cart, with the server's verdict on it: status true when the
 * code is valid and applied, with the message to show either way.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OfferDTO implements Serializable {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("code")
    private String code;

    /**
     * A primitive, so a response missing this key reads as false, the same as a rejected code.
     */
    @JsonProperty("status")
    private boolean status;

    @JsonProperty("message")
    private String message;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Named getStatus rather than isStatus for a boolean. The JsonProperty on the field keeps the
     * JSON key as status either way.
     */
    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

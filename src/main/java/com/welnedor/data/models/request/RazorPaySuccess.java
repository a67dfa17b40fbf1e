/*
 * Jackson-mapped pair of Razorpay ids; the field names, getters and JSON keys all use the same
 * snake_case, so reading and writing use identical keys.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Reports a completed Razorpay payment to the backend, with Razorpay's own key names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RazorPaySuccess implements Serializable {

    /**
     * Both ids are Strings stored unchanged; a null id is left out of the body, so a partly filled
     * report sends only the id that is set.
     */
    @JsonProperty("razorpay_order_id")
    private String razorpay_order_id;

    @JsonProperty("razorpay_payment_id")
    private String razorpay_payment_id;

    public RazorPaySuccess() {
    }

    public String getRazorpay_order_id() {
        return razorpay_order_id;
    }

    public void setRazorpay_order_id(String razorpay_order_id) {
        this.razorpay_order_id = razorpay_order_id;
    }

    public String getRazorpay_payment_id() {
        return razorpay_payment_id;
    }

    public void setRazorpay_payment_id(String razorpay_payment_id) {
        this.razorpay_payment_id = razorpay_payment_id;
    }
}

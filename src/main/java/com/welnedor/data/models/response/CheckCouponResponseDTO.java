/*
 * Maps the JSON of a coupon check onto five plain fields. Jackson fills them through the setters,
 * skips keys it does not know, and leaves absent object fields null.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Result of a club coupon check. The same shape is read from the error body of a failed
 * check, where only the message is used.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CheckCouponResponseDTO implements Serializable {

    /**
     * Primitive, so an absent "status" reads as false, the same as an explicit false. NON_NULL
     * never drops it when the object is written.
     */
    @JsonProperty("status")
    private boolean status;

    @JsonProperty("code")
    private String code;

    /**
     * Boxed, unlike status: a missing "amount" stays null, so unboxing it without a check throws
     * NullPointerException.
     */
    @JsonProperty("amount")
    private Integer amount;

    @JsonProperty("message")
    private String message;

    @JsonProperty("ctaText")
    private String ctaText;

    public CheckCouponResponseDTO() {
    }

    /**
     * Named getStatus rather than isStatus. Jackson still maps it to the "status" key, as the
     * annotated field does.
     */
    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }
}

/*
 * Holds an amount, a transaction id, a redirection URL, a redirection pattern and a success key.
 * The fields carry no @JsonProperty, so Jackson binds each through its public getter and setter,
 * taking keys such as "redirectionUrl" from the accessor names. Unlike the other payment classes
 * here, it does not implement Serializable.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SodexoInitiationResponse {
    /**
     * BigDecimal keeps the decimal exactly as parsed, so a value such as 99.90 is not subject to
     * binary floating-point rounding.
     */
    private BigDecimal amount;
    private String transactionId;
    private String redirectionUrl;
    private String redirectionRegex;
    private String successKey;

    public SodexoInitiationResponse() {}

    public BigDecimal getAmount() {
        return amount;
    }

    public String getRedirectionRegex() {
        return redirectionRegex;
    }

    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    public String getSuccessKey() {
        return successKey;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setRedirectionRegex(String redirectionRegex) {
        this.redirectionRegex = redirectionRegex;
    }

    public void setRedirectionUrl(String redirectionUrl) {
        this.redirectionUrl = redirectionUrl;
    }

    public void setSuccessKey(String successKey) {
        this.successKey = successKey;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}

/*
 * Maps one transaction from JSON. The type is a plain string, and the two times are java.util.Date
 * values that Jackson parses according to the ObjectMapper's date settings.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * One wallet transaction: amount, CREDIT or DEBIT, message, when it happened and when the
 * credited money expires.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FreshmoneyHistoryDTO implements Serializable {

    /**
     * A boxed Double, so fractional amounts are kept and a missing amount is null. As binary
     * floating point, sums can show rounding, for example 0.1 + 0.2 giving 0.30000000000000004.
     */
    @JsonProperty("amount")
    private Double amount;

    /**
     * A String rather than an enum, so a value other than CREDIT or DEBIT still deserializes and
     * has to be handled by the reader.
     */
    @JsonProperty("transactionType")
    private String transactionType;

    @JsonProperty("message")
    private String message;

    /**
     * The getters return the stored Date instances themselves, so calling setTime on one changes
     * this transaction.
     */
    @JsonProperty("createdAt")
    private Date createdAt;

    /**
     * Null when the key is absent.
     */
    @JsonProperty("expiryDate")
    private Date expiryDate;

    public FreshmoneyHistoryDTO() {
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }
}

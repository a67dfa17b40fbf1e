/*
 * Carries the fields a UPI pay request needs, all as Strings bound from the server response:
 * transaction id, payee VPA, name and merchant code, note, amount and currency. Strings keep the
 * values exactly as sent, so nothing is parsed or reformatted here. Transaction id, payee name,
 * note and amount also have setters, so they can be changed after binding.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * What the server returns to start a UPI payment: the payee and the transaction to put in the
 * upi://pay request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UPIInitiationResponse implements Serializable {

    @JsonProperty("transactionId")
    private String transactionId;

    @JsonProperty("payeeVPA")
    private String payeeVPA;

    @JsonProperty("payeeName")
    private String payeeName;

    @JsonProperty("payeeMerchantCode")
    private String payeeMerchantCode;

    @JsonProperty("transactionNote")
    private String transactionNote;

    /**
     * A String rather than a number, so an amount such as 150.00 keeps the decimal places the
     * server gave it.
     */
    @JsonProperty("amount")
    private String amount;

    /**
     * Has no setter, and is null when the response omits it.
     */
    @JsonProperty("currency")
    private String currency;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPayeeVPA() {
        return payeeVPA;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getPayeeMerchantCode() {
        return payeeMerchantCode;
    }

    public String getTransactionNote() {
        return transactionNote;
    }

    public void setTransactionNote(String transactionNote) {
        this.transactionNote = transactionNote;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }
}

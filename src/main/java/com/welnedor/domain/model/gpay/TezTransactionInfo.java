/*
 * Holds the transaction part of a Google Pay request as four text fields that Jackson maps by the
 * JSON name on each field. Unknown keys in incoming JSON are skipped, and fields left null are
 * dropped when writing, so a value that was never set does not appear in the output. Price, status
 * and currency are written through setters, and only the price and the note can be read back
 * through getters.
 */
package com.welnedor.domain.model.gpay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The transaction of a Google Pay request: price, its status, currency and note.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TezTransactionInfo implements Serializable {

    @JsonProperty("totalPriceStatus")
    private String totalPriceStatus;

    @JsonProperty("totalPrice")
    private String totalPrice;

    @JsonProperty("currencyCode")
    private String currencyCode;

    @JsonProperty("transactionNote")
    private String transactionNote;

    public void setTotalPriceStatus(String totalPriceStatus) {
        this.totalPriceStatus = totalPriceStatus;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getTransactionNote() {
        return transactionNote;
    }

    public void setTransactionNote(String transactionNote) {
        this.transactionNote = transactionNote;
    }
}

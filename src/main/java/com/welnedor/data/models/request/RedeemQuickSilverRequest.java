/*
 * Jackson-mapped pair of card number and PIN under the keys "cardNo" and "pin", both kept as
 * Strings so that leading zeros survive.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Redeems a gift card by its number and PIN.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RedeemQuickSilverRequest implements Serializable {

    /**
     * Neither value is checked here, and an unset one is dropped from the body by NON_NULL
     * inclusion.
     */
    @JsonProperty("cardNo")
    private String cardNo;

    @JsonProperty("pin")
    private String pin;

    public RedeemQuickSilverRequest() {
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}

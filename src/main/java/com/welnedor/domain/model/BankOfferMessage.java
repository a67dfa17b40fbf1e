/*
 * Holds a bank offer as Jackson reads or writes it: two message texts, a discount, a logo and
 * whether the offer is applied. Unknown JSON properties are ignored and null fields are left out
 * when writing. It is Serializable, which lets it sit inside a serialized CartDTO.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude (JsonInclude.Include.NON_NULL)
public class BankOfferMessage implements Serializable {

    @JsonProperty("message")
    private String message;

    // Primitive int, so a missing discount reads as 0, and since it is never null, NON_NULL always
    // writes it.
    @JsonProperty("discount")
    private int discount;

    @JsonProperty("logo")
    private String logo;

    // Also primitive, so an absent value means false and it is never dropped on write.
    @JsonProperty("applied")
    private boolean applied;

    @JsonProperty("offerMessage")
    private String offerMessage;

    public String getMessage() {
        return message;
    }

    public String getOfferMessage() {
        return offerMessage;
    }

    public void setOfferMessage(String offerMessage) {
        this.offerMessage = offerMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isApplied() {
        return applied;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }



    @Override
    public String toString() {
        return "BankOfferMessage{" +
                "message='" + message + '\'' +
                ", discount=" + discount +
                ", logo='" + logo + '\'' +
                ", applied=" + applied +
                ", offerMessage='" + offerMessage + '\'' +
                '}';
    }
}

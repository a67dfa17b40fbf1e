/*
 * Carries a message plus a list of coupon offers, read from or written to JSON by Jackson. Unknown
 * incoming keys are ignored, and null fields are left out when writing, so an unset list produces
 * no offers key at all. toString prints both fields and shows an unset field as null.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class OfferResponseDTO implements Serializable{

    @JsonProperty("message")
    private String message;

    @JsonProperty("offers")
    private List<MyCouponOfferDTO> offers;

    public String getMessage() {
        return message;
    }

    public List<MyCouponOfferDTO> getOffers() {
        return offers;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOffers(List<MyCouponOfferDTO> offers) {
        this.offers = offers;
    }

    @Override
    public String toString() {
        // Each offer appears through its own toString, because concatenating a List calls toString
        // on every element.
        return "OfferResponseDTO{" +
                "message='" + message + '\'' +
                ", offers=" + offers +
                '}';
    }
}

/*
 * Pairs an offer response with a list of marketing popups, under the keys user_offer and offers.
 * Like the other response types, it ignores unknown keys on read and omits null members on write.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class OffersAndBankPromoResponseDTO implements Serializable {

    @JsonProperty("user_offer")
    private OfferResponseDTO userOffers;

    /**
     * The JSON key offers here fills the popup list, not a coupon list. The coupon offers sit one
     * level down, inside the nested object under user_offer.
     */
    @JsonProperty("offers")
    private List<MarketingPopupDTO> bankOffers;

    public List<MarketingPopupDTO> getBankOffers() {
        return bankOffers;
    }

    public OfferResponseDTO getUserOffers() {
        return userOffers;
    }

    public void setBankOffers(List<MarketingPopupDTO> bankOffers) {
        this.bankOffers = bankOffers;
    }

    public void setUserOffers(OfferResponseDTO userOffers) {
        this.userOffers = userOffers;
    }
}

/*
 * Holds one response payload that Jackson fills from JSON with short keys: a header, a list of
 * price entries, a FreshPassFeaturesDTO block, a list of FAQ entries and a list of payment
 * options, each nested type carrying its own fields. Unknown keys are skipped on read and null
 * fields are left out on write, so a missing key simply leaves its getter returning null.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.PaymentMethodOptionDTO;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FreshPassDTO implements Serializable {

    @JsonProperty("fph")
    private FreshPassHeaderDTO freshPassHeaderDTO;

    @JsonProperty("fpd")
    private List<FreshPassPriceDTO> freshPassPriceDTO;

    /**
     * The key fphi binds to a FreshPassFeaturesDTO, so that block arrives here even though the
     * accessor names use HIW.
     */
    @JsonProperty("fphi")
    private FreshPassFeaturesDTO freshPassHIWDTO;

    @JsonProperty("faqs")
    private List<FreshPassFAQDTO> freshPassFAQDTOS;

    @JsonProperty("opo")
    private List<PaymentMethodOptionDTO> offerPaymentOptions;

    public FreshPassDTO() {
    }

    /**
     * Getters return the stored list itself, so changes a caller makes to it show up in this
     * object.
     */
    public List<FreshPassFAQDTO> getFreshPassFAQDTOS() {
        return freshPassFAQDTOS;
    }

    public FreshPassFeaturesDTO getFreshPassHIWDTO() {
        return freshPassHIWDTO;
    }

    public FreshPassHeaderDTO getFreshPassHeaderDTO() {
        return freshPassHeaderDTO;
    }

    public List<FreshPassPriceDTO> getFreshPassPriceDTO() {
        return freshPassPriceDTO;
    }

    public List<PaymentMethodOptionDTO> getOfferPaymentOptions() {
        return offerPaymentOptions;
    }

    public void setFreshPassFAQDTOS(List<FreshPassFAQDTO> freshPassFAQDTOS) {
        this.freshPassFAQDTOS = freshPassFAQDTOS;
    }

    public void setFreshPassHIWDTO(FreshPassFeaturesDTO freshPassHIWDTO) {
        this.freshPassHIWDTO = freshPassHIWDTO;
    }

    public void setFreshPassHeaderDTO(FreshPassHeaderDTO freshPassHeaderDTO) {
        this.freshPassHeaderDTO = freshPassHeaderDTO;
    }

    public void setFreshPassPriceDTO(List<FreshPassPriceDTO> freshPassPriceDTO) {
        this.freshPassPriceDTO = freshPassPriceDTO;
    }

    public void setOfferPaymentOptions(List<PaymentMethodOptionDTO> offerPaymentOptions) {
        this.offerPaymentOptions = offerPaymentOptions;
    }
}

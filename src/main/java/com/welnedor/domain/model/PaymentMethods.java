/*
 * Groups payment options under one PaymentGroup for display. It holds a name, the option list, an
 * offer message and a list of bank offer messages, all mapped by JSON keys equal to the field
 * names. The saved cards have no key and are attached through setSavedCardDTOS. Null parts are
 * left out when written and unknown keys are ignored. The class only stores the lists it is given,
 * without copying or checking them.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentMethods implements Serializable {

    @JsonProperty(value = "paymentGroup")
    private PaymentGroup paymentGroup;

    @JsonProperty(value = "name")
    private String name;

    /**
     * Typed as ArrayList, so setters must pass that class. Its elements compare equal to one
     * another by code only.
     */
    @JsonProperty(value = "paymentOptions")
    private ArrayList<PaymentMethodOptionDTO> paymentOptions;

    @JsonProperty(value = "offerMessage")
    private String offerMessage;

    @JsonProperty(value = "bankOfferMessages")
    private List<BankOfferMessage> bankOfferMessages;

    private ArrayList<SavedCardDTO> savedCardDTOS;

    public List<BankOfferMessage> getBankOfferMessages() {
        return bankOfferMessages;
    }

    public String getName() {
        return name;
    }

    public String getOfferMessage() {
        return offerMessage;
    }

    public PaymentGroup getPaymentGroup() {
        return paymentGroup;
    }

    public ArrayList<PaymentMethodOptionDTO> getPaymentOptions() {
        return paymentOptions;
    }

    public ArrayList<SavedCardDTO> getSavedCardDTOS() {
        return savedCardDTOS;
    }

    public void setBankOfferMessages(List<BankOfferMessage> bankOfferMessages) {
        this.bankOfferMessages = bankOfferMessages;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfferMessage(String offerMessage) {
        this.offerMessage = offerMessage;
    }

    public void setPaymentGroup(PaymentGroup paymentGroup) {
        this.paymentGroup = paymentGroup;
    }

    public void setPaymentOptions(ArrayList<PaymentMethodOptionDTO> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public void setSavedCardDTOS(ArrayList<SavedCardDTO> savedCardDTOS) {
        this.savedCardDTOS = savedCardDTOS;
    }

    @Override
    public String toString() {
        // Labels the bankOfferMessages list as bankOfferMessage in this text, so search logs for
        // the singular form.
        return "PaymentMethods{" +
                "paymentGroup=" + paymentGroup +
                ", name='" + name + '\'' +
                ", paymentOptions=" + paymentOptions +
                ", offerMessage='" + offerMessage + '\'' +
                ", bankOfferMessage=" + bankOfferMessages +
                ", savedCardDTOS=" + savedCardDTOS +
                '}';
    }
}

/*
 * Records the payment a user picked: a saved card or a newly entered card, the chosen option and
 * its group, a transaction id, and whether the new card should be saved, which starts as false. No
 * field has a JSON key, so Jackson takes the names from the accessors. Nothing here checks that
 * the card fields fit the group, so a saved card and a new card may both be set, or neither.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.welnedor.library.CreditCard;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentOptionDTO implements Serializable {


    private SavedCardDTO savedCardDTO;

    private CreditCard currentCard;

    private String transactionId;

    private PaymentMethodOptionDTO paymentMethodOptionDTO;

    private PaymentGroup paymentGroup;

    private boolean shouldSaveCard = false;


    public CreditCard getCurrentCard() {
        return currentCard;
    }

    public PaymentGroup getPaymentGroup() {
        return paymentGroup;
    }

    public PaymentMethodOptionDTO getPaymentMethodOptionDTO() {
        return paymentMethodOptionDTO;
    }

    public SavedCardDTO getSavedCardDTO() {
        return savedCardDTO;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isShouldSaveCard() {
        return shouldSaveCard;
    }

    public void setCurrentCard(CreditCard currentCard) {
        this.currentCard = currentCard;
    }

    public void setPaymentGroup(PaymentGroup paymentGroup) {
        this.paymentGroup = paymentGroup;
    }

    public void setPaymentMethodOptionDTO(PaymentMethodOptionDTO paymentMethodOptionDTO) {
        this.paymentMethodOptionDTO = paymentMethodOptionDTO;
    }

    public void setSavedCardDTO(SavedCardDTO savedCardDTO) {
        this.savedCardDTO = savedCardDTO;
    }

    public void setShouldSaveCard(boolean shouldSaveCard) {
        this.shouldSaveCard = shouldSaveCard;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public String toString() {
        // Prints the saved card, current card, transaction id and option only; the group and the
        // save-card flag do not appear.
        return "PaymentOptionDTO{" +
                "savedCardDTO=" + savedCardDTO +
                ", currentCard=" + currentCard +
                ", transactionId='" + transactionId + '\'' +
                ", paymentMethodOptionDTO=" + paymentMethodOptionDTO +
                '}';
    }
}

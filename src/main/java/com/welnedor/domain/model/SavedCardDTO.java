/*
 * Describes one saved payment card as received in JSON: brand, expiry, number, token, issuer data,
 * a balance, a gateway name and an optional bank offer. Jackson reads and writes the private
 * fields through their @JsonProperty annotations. Fields such as card_fingerprint or nickname have
 * neither getter nor setter here, yet Jackson still fills them and writes them out. equals matches
 * cards by the tail of their number, and toString masks the sensitive values.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SavedCardDTO implements Serializable {
    @JsonProperty("card_brand")
    private String card_brand;

    @JsonProperty("card_exp_month")
    private String card_exp_month;

    @JsonProperty("card_exp_year")
    private String card_exp_year;

    @JsonProperty("card_fingerprint")
    private String card_fingerprint;

    @JsonProperty("card_isin")
    private String card_isin;

    @JsonProperty("card_issuer")
    private String card_issuer;

    @JsonProperty("card_number")
    private String card_number;

    @JsonProperty("card_reference")
    private String card_reference;

    @JsonProperty("card_token")
    private String card_token;

    @JsonProperty("card_type")
    private String card_type;

    /**
     * A primitive flag, so it reads false when the key is absent and is always written despite
     * NON_NULL. This class has no getter for it.
     */
    @JsonProperty("expired")
    private boolean expired;

    @JsonProperty("name_on_card")
    private String name_on_card;

    @JsonProperty("nickname")
    private String nickname;

    @JsonProperty("logo")
    private String logo;

    /**
     * The card CVV is kept here and written out in JSON; toString masks it.
     */
    @JsonProperty("cvv")
    private String cvv;

    /**
     * An absent or null key leaves this null, unlike the booleans, so arithmetic on getBalance()
     * needs a null check first.
     */
    @JsonProperty("balance")
    private BigDecimal balance;

    @JsonProperty("paymentGateway")
    private String paymentGateway;

    @JsonProperty("offerEnabled")
    private boolean offerEnabled;

    @JsonProperty("bankOfferMessage")
    private BankOfferMessage bankOfferMessage;

    // Two saved cards are equal when the last four digits of their card numbers match
    @Override
    public boolean equals(Object obj) {

        // The class comparison uses getClass, so an instance of any subclass never equals a plain
        // SavedCardDTO, in either direction.
        if(obj == null || getClass() != obj.getClass()){
            return false;
        }

        // This test comes after the null and class checks but before the card-number checks. So an
        // instance always equals itself, even when its number is null or shorter than four
        // characters.
        if(this == obj){
            return true;
        }

        // The cast cannot fail, since the getClass comparison above has already shown that both
        // objects share this exact class.
        SavedCardDTO savedCardDTO = (SavedCardDTO)obj;

        // Only the last four characters of each card number are compared, ignoring case. For
        // example "XXXX1234" equals "YYYY1234". A null number, or a number under four characters,
        // never equals another card. hashCode is not
        // overridden, so hash-based collections will not treat equal cards as the same key.
        if (getCard_number() == null || savedCardDTO.getCard_number() == null
                || getCard_number().length() < 4 || savedCardDTO.getCard_number().length() < 4) {
            return false;
        }
        // substring(length - 4, length) keeps the last four characters. For "4111111111111111"
        // against "5500000000001111" both tails are "1111", so the two cards count as equal even
        // though the numbers differ.
        return getCard_number().substring(getCard_number().length() - 4, getCard_number().length()).equalsIgnoreCase(savedCardDTO.getCard_number().substring(savedCardDTO.getCard_number().length() - 4, savedCardDTO.getCard_number().length()));
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public BankOfferMessage getBankOfferMessage() {
        return bankOfferMessage;
    }


    public String getCard_brand() {
        return card_brand;
    }

    public String getCard_exp_month() {
        return card_exp_month;
    }

    public String getCard_exp_year() {
        return card_exp_year;
    }


    public String getCard_isin() {
        return card_isin;
    }

    public String getCard_number() {
        return card_number;
    }


    public String getCard_token() {
        return card_token;
    }

    public String getCvv() {
        return cvv;
    }

    public String getLogo() {
        return logo;
    }

    public String getPaymentGateway() {
        return paymentGateway;
    }

    public boolean isOfferEnabled() {
        return offerEnabled;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setBankOfferMessage(BankOfferMessage bankOfferMessage) {
        this.bankOfferMessage = bankOfferMessage;
    }

    public void setCard_isin(String card_isin) {
        this.card_isin = card_isin;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setOfferEnabled(boolean offerEnabled) {
        this.offerEnabled = offerEnabled;
    }

    public void setPaymentGateway(String paymentGateway) {
        this.paymentGateway = paymentGateway;
    }

    /**
     * Every field goes into this string; the card number, token and CVV are masked.
     */
    @Override
    public String toString() {
        // The fixed "****" reveals only whether a value was present, not its length or any digit.
        // A null value still prints as null, so a log line shows which of the three fields were
        // set.
        return "SavedCardDTO{" +
                "card_brand='" + card_brand + '\'' +
                ", card_exp_month='" + card_exp_month + '\'' +
                ", card_exp_year='" + card_exp_year + '\'' +
                ", card_fingerprint='" + card_fingerprint + '\'' +
                ", card_isin='" + card_isin + '\'' +
                ", card_issuer='" + card_issuer + '\'' +
                ", card_number='" + (card_number == null ? null : "****") + '\'' +
                ", card_reference='" + card_reference + '\'' +
                ", card_token='" + (card_token == null ? null : "****") + '\'' +
                ", card_type='" + card_type + '\'' +
                ", expired=" + expired +
                ", name_on_card='" + name_on_card + '\'' +
                ", nickname='" + nickname + '\'' +
                ", logo='" + logo + '\'' +
                ", cvv='" + (cvv == null ? null : "****") + '\'' +
                ", balance=" + balance +
                ", paymentGateway='" + paymentGateway + '\'' +
                ", offerEnabled=" + offerEnabled +
                ", bankOfferMessage=" + bankOfferMessage +
                '}';
    }

}

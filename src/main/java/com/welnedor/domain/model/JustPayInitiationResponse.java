/*
 * Holds the server reply that starts a payment. It carries a merchant id, an order id, several
 * URLs, a global message and two lists of payment methods, each read from JSON by the key on its
 * field. A success key defaults to CHARGED and is replaced only when the reply sends successKey.
 * Unknown keys are ignored on read and null fields are omitted on write, and the accessors store
 * and return references unchanged.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JustPayInitiationResponse implements Serializable {
    /**
     * The key matches the underscored field name, and the getter and setter keep the underscore as
     * well.
     */
    @JsonProperty("merchant_id")
    private String merchant_id;
    /**
     * Keeps CHARGED when the JSON has no successKey; an explicit null in the JSON replaces it with
     * null.
     */
    @JsonProperty("successKey")
    private String successKey = "CHARGED";
    /**
     * The short key gpm maps to the global payment message.
     */
    @JsonProperty("gpm")
    private String globalPaymentMessage;
    @JsonProperty("orderId")
    private String orderId;
    @JsonProperty("paymentLink")
    private String paymentLink;
    @JsonProperty("netBankingUrl")
    private String netBankingUrl;
    @JsonProperty("cardUrl")
    private String cardUrl;
    @JsonProperty("returnUrl")
    private String returnUrl;
    @JsonProperty("mobileReturnUrl")
    private String mobileReturnUrl;
    /**
     * The two payment lists are held separately under pm and offerPaymentOptions, and each is null
     * when its key is absent.
     */
    @JsonProperty("pm")
    private ArrayList<PaymentMethods> paymentMethods;
    @JsonProperty("offerPaymentOptions")
    private ArrayList<PaymentMethods> offerPaymentOptions;

    public String getCardUrl() {
        return this.cardUrl;
    }

    public String getGlobalPaymentMessage() {
        return this.globalPaymentMessage;
    }

    public String getMerchant_id() {
        return this.merchant_id;
    }

    public String getMobileReturnUrl() {
        return this.mobileReturnUrl;
    }

    public String getNetBankingUrl() {
        return this.netBankingUrl;
    }

    public ArrayList<PaymentMethods> getOfferPaymentOptions() {
        return this.offerPaymentOptions;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getPaymentLink() {
        return this.paymentLink;
    }

    public ArrayList<PaymentMethods> getPaymentMethods() {
        return this.paymentMethods;
    }

    public String getReturnUrl() {
        return this.returnUrl;
    }

    public String getSuccessKey() {
        return this.successKey;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public void setGlobalPaymentMessage(String globalPaymentMessage) {
        this.globalPaymentMessage = globalPaymentMessage;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setMobileReturnUrl(String mobileReturnUrl) {
        this.mobileReturnUrl = mobileReturnUrl;
    }

    public void setNetBankingUrl(String netBankingUrl) {
        this.netBankingUrl = netBankingUrl;
    }

    public void setOfferPaymentOptions(ArrayList<PaymentMethods> offerPaymentOptions) {
        this.offerPaymentOptions = offerPaymentOptions;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setPaymentMethods(ArrayList<PaymentMethods> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setSuccessKey(String successKey) {
        this.successKey = successKey;
    }
}

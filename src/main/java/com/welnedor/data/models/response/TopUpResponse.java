/*
 * Holds the reply to a top-up request: an order id, a merchant id, a set of URLs and links, a
 * success key, and the gpm, pm, netbankingInfos and walletOffers strings. Every field is a String
 * bound to an explicit JSON key. Unknown keys are ignored and null fields are dropped on output.
 * No value is parsed or checked here, so each arrives and leaves as the payload's text.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TopUpResponse
        implements Serializable {
    @JsonProperty("cardUrl")
    private String cardUrl;
    @JsonProperty("gpm")
    private String gpm;
    /**
     * merchantId is the only snake_case key. The payload's "merchant_id" lands in merchantId, and
     * the same key is used when writing. A payload that sent "merchantId" instead would leave this
     * field null and be skipped as an unknown key.
     */
    @JsonProperty("merchant_id")
    private String merchantId;
    @JsonProperty("mobileReturnUrl")
    private String mobileReturnUrl;
    @JsonProperty("netBankingUrl")
    private String netBankingUrl;
    /**
     * netbankingInfos and walletOffers are stored as single strings. This class does not split,
     * decode or parse their contents.
     */
    @JsonProperty("netbankingInfos")
    private String netbankingInfos;
    @JsonProperty("orderId")
    private String orderId;
    @JsonProperty("paymentLink")
    private String paymentLink;
    @JsonProperty("pm")
    private String pm;
    @JsonProperty("returnUrl")
    private String returnUrl;
    @JsonProperty("successKey")
    private String successKey;
    /**
     * Six link fields sit side by side: cardUrl, netBankingUrl, walletDeepLinkUrl, paymentLink,
     * returnUrl and mobileReturnUrl. Nothing here says which one applies, and any of them is null
     * when the payload omits it.
     */
    @JsonProperty("walletDeepLinkUrl")
    private String walletDeepLinkUrl;
    @JsonProperty("walletOffers")
    private String walletOffers;

    public String getCardUrl() {
        return cardUrl;
    }

    public String getGpm() {
        return gpm;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMobileReturnUrl() {
        return mobileReturnUrl;
    }

    public String getNetBankingUrl() {
        return netBankingUrl;
    }

    public String getNetbankingInfos() {
        return netbankingInfos;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public String getPm() {
        return pm;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getSuccessKey() {
        return successKey;
    }

    public String getWalletDeepLinkUrl() {
        return walletDeepLinkUrl;
    }

    public String getWalletOffers() {
        return walletOffers;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public void setGpm(String gpm) {
        this.gpm = gpm;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMobileReturnUrl(String mobileReturnUrl) {
        this.mobileReturnUrl = mobileReturnUrl;
    }

    public void setNetBankingUrl(String netBankingUrl) {
        this.netBankingUrl = netBankingUrl;
    }

    public void setNetbankingInfos(String netbankingInfos) {
        this.netbankingInfos = netbankingInfos;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setSuccessKey(String successKey) {
        this.successKey = successKey;
    }

    public void setWalletDeepLinkUrl(String walletDeepLinkUrl) {
        this.walletDeepLinkUrl = walletDeepLinkUrl;
    }

    public void setWalletOffers(String walletOffers) {
        this.walletOffers = walletOffers;
    }
}

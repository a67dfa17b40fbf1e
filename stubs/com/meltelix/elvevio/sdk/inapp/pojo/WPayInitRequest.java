// Stand-in for the Elvevio (PayZapp) SDK's WPayInitRequest (the SDK is not served on this
// machine; the tree holds part of it): the payment that the app's server prepares for PayZapp,
// read from the order response as "payzAppInitResponse".
package com.meltelix.elvevio.sdk.inapp.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WPayInitRequest implements Serializable {
    @JsonProperty("MerchantId")
    private String merchantId;
    @JsonProperty("MerTxnId")
    private String merTxnId;
    @JsonProperty("TxnAmount")
    private String txnAmount;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerTxnId() {
        return merTxnId;
    }

    public void setMerTxnId(String merTxnId) {
        this.merTxnId = merTxnId;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public void setTxnAmount(String txnAmount) {
        this.txnAmount = txnAmount;
    }
}

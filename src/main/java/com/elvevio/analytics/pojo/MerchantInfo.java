/*
 * Serializable pair of merchant id and name as Strings; both stay null until set, and each getter
 * returns exactly the value its setter last stored.
 */
package com.elvevio.analytics.pojo;

import java.io.Serializable;

/**
 * The merchant an event belongs to; AnalyticsQuery filters on its id and name.
 */
public class MerchantInfo implements Serializable {

    private String merchantId, merchantName;

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}

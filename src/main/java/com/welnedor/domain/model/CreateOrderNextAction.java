/*
 * Jackson reads it from the create-order answer. gateway and details have getters only, while url
 * and bankCode can also be set, so a caller can change the target page or bank before using them.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * What the app does next after an order is created: the payment gateway to use, the page to open
 * (url), the gateway's initiation details, and for net banking the bank code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateOrderNextAction implements Serializable {

    /**
     * Plain text: compare it with equals, and expect null when the answer has no gateway.
     */
    @JsonProperty("gateway")
    private String gateway;

    @JsonProperty("url")
    private String url;

    @JsonProperty("bankCode")
    private String bankCode;

    /**
     * A nested object read into PaymentOptionInfoDTO. It is null when the answer has no details,
     * so check it before reading its fields.
     */
    @JsonProperty("details")
    private PaymentOptionInfoDTO details;

    public String getGateway() {
        return gateway;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public PaymentOptionInfoDTO getDetails() {
        return details;
    }
}

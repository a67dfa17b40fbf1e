/*
 * Assembles the top-level JSON of a Google Pay request through setters only. With no getters,
 * Jackson writes it from the annotated fields. apiVersion and apiVersionMinor are primitive ints
 * and are always written, as 0 if never set, while allowedPaymentMethods and transactionInfo are
 * omitted when null.
 */
package com.welnedor.domain.model.gpay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The Google Pay payment-data request (its JSON as the Google Pay client takes it): API version,
 * the allowed payment methods and the transaction.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GoogleEligibilityStatusRequest implements Serializable {

    @JsonProperty("apiVersion")
    private int apiVersion;

    @JsonProperty("apiVersionMinor")
    private int apiVersionMinor;

    /**
     * Each element is an AllowedPaymentMethod, serialized as a nested object in list order.
     */
    @JsonProperty("allowedPaymentMethods")
    private List<AllowedPaymentMethod> allowedPaymentMethods;

    @JsonProperty("transactionInfo")
    private TezTransactionInfo transactionInfo;

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setApiVersionMinor(int apiVersionMinor) {
        this.apiVersionMinor = apiVersionMinor;
    }

    public void setAllowedPaymentMethods(List<AllowedPaymentMethod> allowedPaymentMethods) {
        this.allowedPaymentMethods = allowedPaymentMethods;
    }

    public void setTransactionInfo(TezTransactionInfo transactionInfo) {
        this.transactionInfo = transactionInfo;
    }
}

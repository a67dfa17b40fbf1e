/*
 * Holds the UPI parameters sent inside an AllowedPaymentMethod: payee VPA and name, reference URL,
 * mcc and two transaction ids. Most fields are write-only, set and then serialized from the
 * annotated fields; only payeeName and transactionId can be read back. NON_NULL drops any field
 * left null, so unset parameters never appear in the JSON.
 */
package com.welnedor.domain.model.gpay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The UPI parameters of a Google Pay payment method: payee, merchant code and the transaction ids.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Parameters implements Serializable {

    /**
     * The JSON key is payeeVpa, while UPIInitiationResponse uses payeeVPA; this annotation fixes
     * the spelling written here.
     */
    @JsonProperty("payeeVpa")
    private String payeeVpa;

    @JsonProperty("payeeName")
    private String payeeName;

    @JsonProperty("referenceUrl")
    private String referenceUrl;

    @JsonProperty("mcc")
    private String mcc;

    /**
     * transactionReferenceId and transactionId are separate keys, and each must be set on its own.
     */
    @JsonProperty("transactionReferenceId")
    private String transactionReferenceId;

    @JsonProperty("transactionId")
    private String transactionId;

    public void setPayeeVpa(String payeeVpa) {
        this.payeeVpa = payeeVpa;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public void setReferenceUrl(String referenceUrl) {
        this.referenceUrl = referenceUrl;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setTransactionReferenceId(String transactionReferenceId) {
        this.transactionReferenceId = transactionReferenceId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}

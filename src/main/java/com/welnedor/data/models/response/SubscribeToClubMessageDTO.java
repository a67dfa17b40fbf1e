/*
 * Carries the reply to a club subscription request: a message, a payment link, a success key, a
 * transaction id and a TransactionStatus. Each is mapped from the JSON key that matches its bean
 * name.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubscribeToClubMessageDTO
        implements Serializable {
    private String message;
    private String paymentLink;
    private String successKey;
    /**
     * The JSON key is exactly "tansactionId" as spelled here, because the bean name drives the
     * mapping. Renaming the field's accessors changes the key the payload must use.
     */
    private String tansactionId;
    /**
     * Read by constant name, so the payload must send INITIATE, SUCCESS or FAILURE. A missing key
     * leaves this field null.
     */
    private TransactionStatus transactionStatus;

    public String getMessage() {
        return message;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public String getSuccessKey() {
        return successKey;
    }

    public String getTansactionId() {
        return tansactionId;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setSuccessKey(String successKey) {
        this.successKey = successKey;
    }

    public void setTansactionId(String tansactionId) {
        this.tansactionId = tansactionId;
    }

    public void setTransactionStatus(TransactionStatus transactionStatus) {
        this.transactionStatus = transactionStatus;
    }
}

/*
 * Wraps a single UPI transaction status read from the JSON key "status". Jackson matches the value
 * against PENDING, SUCCESS or FAILURE by name. A missing key leaves the status null, a fourth case
 * callers must handle.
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
public class UPITransactionResponse
        implements Serializable {
    @JsonProperty("status")
    private UPITransactionStatus upiTransactionStatus;

    public UPITransactionStatus getUpiTransactionStatus() {
        return upiTransactionStatus;
    }

    public void setUpiTransactionStatus(UPITransactionStatus upiTransactionStatus) {
        this.upiTransactionStatus = upiTransactionStatus;
    }
}

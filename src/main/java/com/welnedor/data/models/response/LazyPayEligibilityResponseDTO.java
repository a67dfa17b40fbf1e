/*
 * Holds the eligibility flag and a response id returned by an eligibility check, read from the
 * keys eligible and eri.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LazyPayEligibilityResponseDTO implements Serializable {


    /**
     * Primitive boolean, so a missing key reads as false, and because it can never be null,
     * NON_NULL never drops it when writing.
     */
    @JsonProperty("eligible")
    private boolean eligible;

    /**
     * Null when eri is absent, and then omitted on write.
     */
    @JsonProperty("eri")
    private String eligibilityResponseId;

    public LazyPayEligibilityResponseDTO() {
    }

    public String getEligibilityResponseId() {
        return eligibilityResponseId;
    }

    public boolean isEligible() {
        return eligible;
    }

    public void setEligibilityResponseId(String eligibilityResponseId) {
        this.eligibilityResponseId = eligibilityResponseId;
    }

    public void setEligible(boolean eligible) {
        this.eligible = eligible;
    }

    @Override
    public String toString() {
        return "LazyPayEligibilityResponseDTO{"
                + "eligible=" + eligible +
                ", eligibilityResponseId=" + eligibilityResponseId +
                '}';
    }
}

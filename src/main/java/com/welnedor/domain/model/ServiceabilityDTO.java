/*
 * Reports whether something is serviceable, with an optional numeric reason code, a reason text,
 * an address string and a display-only flag. Jackson binds each of these from a fixed JSON key.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ServiceabilityDTO implements Serializable {

    public ServiceabilityDTO() {}

    /**
     * A boxed Integer, so it stays null when the key is missing; unboxing getReasonCode() into an
     * int in that case throws NullPointerException.
     */
    @JsonProperty("reasonCode")
    private Integer reasonCode;

    @JsonProperty("reasonDescription")
    private String reasonDescription;

    @JsonProperty("address")
    private String address;

    /**
     * Both flags are primitives and default to false when their keys are absent. The explicit keys
     * keep the "is" prefix that Jackson would strip from the isOnlyDisplayable and isServiceable
     * accessors.
     */
    @JsonProperty("isOnlyDisplayable")
    private boolean isOnlyDisplayable;

    @JsonProperty("isServiceable")
    private boolean isServiceable;

    public String getAddress() {
        return address;
    }

    public Integer getReasonCode() {
        return reasonCode;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public boolean isOnlyDisplayable() {
        return isOnlyDisplayable;
    }

    public boolean isServiceable() {
        return isServiceable;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOnlyDisplayable(boolean onlyDisplayable) {
        isOnlyDisplayable = onlyDisplayable;
    }

    public void setReasonCode(Integer reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    public void setServiceable(boolean serviceable) {
        isServiceable = serviceable;
    }
}

/*
 * Carries a city as Jackson reads it: id, name, state, a serviceable flag with a boundary string,
 * and a reason code with a description. The fields are public as well as having getters and
 * setters, so other code can bypass the accessors. Unknown keys are ignored and nulls are omitted
 * on write.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude (JsonInclude.Include.NON_NULL)
public class CityDTO implements Serializable {
    @JsonProperty("id")
    public Long id;
    @JsonProperty("name")
    public String name;
    @JsonProperty("reasonCode")
    public Integer reasonCode;
    @JsonProperty("reasonDescription")
    public String reasonDescription;
    @JsonProperty("state")
    public StateDTO state;
    @JsonProperty("serviceableBoundary")
    public String serviceableBoundary;
    // Primitive boolean, so a missing value reads as false, meaning not serviceable.
    @JsonProperty("serviceable")
    public boolean serviceable;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getReasonCode() {
        return reasonCode;
    }

    // Takes an int, so this setter cannot set reasonCode back to null, although the Integer field
    // stays null when the JSON omits it.
    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    public StateDTO getState() {
        return state;
    }

    public void setState(StateDTO state) {
        this.state = state;
    }

    public String getServiceableBoundary() {
        return serviceableBoundary;
    }

    public void setServiceableBoundary(String serviceableBoundary) {
        this.serviceableBoundary = serviceableBoundary;
    }

    public boolean isServiceable() {
        return serviceable;
    }

    public void setServiceable(boolean serviceable) {
        this.serviceable = serviceable;
    }
}

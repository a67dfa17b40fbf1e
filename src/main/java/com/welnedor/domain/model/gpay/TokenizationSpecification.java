/*
 * Carries the single tokenization type of a Google Pay request, mapped to and from the JSON key
 * "type". Unknown keys are skipped on reading, and a null type is left out on writing.
 */
package com.welnedor.domain.model.gpay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * How Google Pay returns the payment (type DIRECT).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TokenizationSpecification implements Serializable {

    @JsonProperty("type")
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

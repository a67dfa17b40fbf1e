/*
 * Builds one entry of a Google Pay allowedPaymentMethods list: type names the method, parameters
 * carries the UPI details, and tokenizationSpecification sets the tokenization. Only type can be
 * read back. parameters and tokenizationSpecification are write-only, set before the request is
 * serialized, and NON_NULL leaves them out if unset.
 */
package com.welnedor.domain.model.gpay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A payment method allowed in a Google Pay request (type UPI), with its parameters and
 * tokenization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AllowedPaymentMethod implements Serializable {

    @JsonProperty("type")
    private String type;

    @JsonProperty("parameters")
    private Parameters parameters;

    @JsonProperty("tokenizationSpecification")
    private TokenizationSpecification tokenizationSpecification;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public void setTokenizationSpecification(TokenizationSpecification tokenizationSpecification) {
        this.tokenizationSpecification = tokenizationSpecification;
    }
}

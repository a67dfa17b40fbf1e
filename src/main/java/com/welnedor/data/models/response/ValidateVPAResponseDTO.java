/*
 * Holds a validation answer that Jackson reads from JSON into a Boolean and a message.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Whether a UPI address is valid, and the message to show.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ValidateVPAResponseDTO implements Serializable {

    /**
     * A boxed Boolean has three states: true, false, or null when the answer lacks the property.
     * Test it with Boolean.TRUE.equals, because unboxing a null throws.
     */
    @JsonProperty("valid")
    private Boolean valid;

    @JsonProperty("message")
    private String message;

    public ValidateVPAResponseDTO() {
    }

    /**
     * Named getValid rather than isValid, because the JavaBeans is-prefix applies only to a
     * primitive boolean.
     */
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

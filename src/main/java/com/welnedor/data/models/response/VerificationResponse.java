/*
 * Holds a single message string from the JSON key "message". The field is public with no
 * accessors, so Jackson and callers read and write it directly.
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
public class VerificationResponse
        implements Serializable {
    @JsonProperty("message")
    public String message;
}

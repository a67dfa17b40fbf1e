/*
 * Reads a single message string from a JSON response.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GiftResponse {
    /**
     * The annotation lets Jackson set this private field directly, without a setter.
     */
    @JsonProperty("message")
    private String message;
    public GiftResponse() {

    }

}

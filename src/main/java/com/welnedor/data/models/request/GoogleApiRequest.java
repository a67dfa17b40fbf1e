/*
 * Public fields with no accessors; Jackson reads and writes them directly under their annotated
 * keys, and an unset field is left out.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Google sign-in: the token from the Google account and the device's push instance id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GoogleApiRequest implements Serializable {

    /**
     * Callers assign these fields directly, and nothing here checks that the token is present.
     */
    @JsonProperty("authToken")
    public String authToken;

    @JsonProperty("appInstanceId")
    public String appInstanceId;

    public GoogleApiRequest() {
    }
}

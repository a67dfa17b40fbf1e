/*
 * Fieldless, so Jackson reads any JSON object body into an empty instance. Reaching it at all
 * tells the caller the request completed.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Answer to sign-out. Callers pass it on without reading its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogoutResponse implements Serializable {

    public LogoutResponse() {
    }
}

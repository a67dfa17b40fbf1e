/*
 * Describes a failed call with a text code, a message and an integer status. Jackson fills it from
 * an error body, or code that builds its own error fills it through the setters. toString joins
 * all three fields into one line for logging.
 */
package com.welnedor.data.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The error the server sends in the body of a failed call (ErrorUtils.parseError reads it through
 * the Retrofit converter), or that a manager builds itself. "code" is the app-level error code as
 * text ("411" stock-out, "422" delivery slot, see WelneDorConstant.ErrorHandlingCode), "status"
 * the HTTP status and "message" the text shown to the user. Also nested as "error" in
 * ValidateCartResponse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthenticationRestError implements Serializable {

    /**
     * A string, not a number, so compare it with equals against the text codes. A body with no
     * code leaves it null.
     */
    @JsonProperty("code")
    private String code;

    @JsonProperty("message")
    private String message;

    /**
     * The HTTP status; 0 when the body carries none.
     */
    @JsonProperty("status")
    private int status;

    /**
     * Used both by Jackson and by code that creates an error by hand and then calls the setters.
     */
    public AuthenticationRestError() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Same text as getMessage.
     */
    public String getErrorMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Puts quotes around code and message, and prints a null field as null, so it never throws
        // on missing values. For example, code 411, message Out of stock and status 400 give
        // AuthenticationRestError{code='411', message='Out of stock', status=400}.
        return "AuthenticationRestError{code='" + code + "', message='" + message + "', status=" + status + "}";
    }
}

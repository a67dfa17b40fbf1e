/*
 * Jackson-mapped body with one "password" key; the value is stored and sent exactly as set, and an
 * unset password leaves the body with no keys.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The new password chosen after the forgot-password OTP check.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResetPasswordV1RequestDTO implements Serializable {

    @JsonProperty("password")
    private String password;

    /**
     * Jackson uses this no-argument constructor when reading.
     */
    public ResetPasswordV1RequestDTO() {
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

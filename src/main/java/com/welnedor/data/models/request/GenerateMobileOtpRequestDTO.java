/*
 * Jackson-mapped single-key body; the one String is stored and sent unchanged, and a null value
 * leaves the body with no keys.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Asks for an OTP to be sent; userData is the mobile number (or e-mail) the user typed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GenerateMobileOtpRequestDTO implements Serializable {

    @JsonProperty("userData")
    private String userData;

    public GenerateMobileOtpRequestDTO() {
    }

    public String getUserData() {
        return userData;
    }

    /**
     * No trimming or format check happens here, so " 98765 " would be sent with its spaces.
     */
    public void setUserData(String userData) {
        this.userData = userData;
    }
}

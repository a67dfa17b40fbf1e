/*
 * A serializable request body with two strings, mobileOTP and userData, filled only through
 * setters. Jackson leaves out fields that are still null and ignores unknown properties. A fresh
 * instance therefore serialises as {} until a setter runs. toString prints both values.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthenticateMobileRequestDTO implements Serializable {

    private String mobileOTP;

    private String userData;


    public String getMobileOTP() {
        return mobileOTP;
    }

    public String getUserData() {
        return userData;
    }

    public void setMobileOTP(String mobileOTP) {
        this.mobileOTP = mobileOTP;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    @Override
    public String toString() {
        return "AuthenticateMobileRequestDTO{" +
                "userData='" + userData + '\'' +
                ", mobileOTP='" + mobileOTP + '\'' +
                '}';
    }
}

/*
 * Public fields map to the keys "email", "mobile", "password" and "appInstanceId"; any left null
 * is omitted, so a request filled by mobile carries no email key.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Password sign-in by e-mail or mobile number. The fields are public, as LoginFragment fills them
 * directly.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SigninApiRequest implements Serializable {

    @JsonProperty("email")
    public String email;

    @JsonProperty("mobile")
    public String mobile;

    @JsonProperty("password")
    public String password;

    /**
     * appInstanceId is sent with the credentials only when a caller assigns it.
     */
    @JsonProperty("appInstanceId")
    public String appInstanceId;

    public SigninApiRequest() {
    }
}

/*
 * Six public String fields, each written under the key of the same name; Jackson reads and writes
 * them directly, and any left null is omitted.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * New account. The fields are public, as SignUpFragment fills them directly.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SignupApiRequest implements Serializable {

    @JsonProperty("firstName")
    public String firstName;

    @JsonProperty("lastName")
    public String lastName;

    @JsonProperty("email")
    public String email;

    /**
     * The key is "mobileNumber" here, while SigninApiRequest uses "mobile" for the same kind of
     * value.
     */
    @JsonProperty("mobileNumber")
    public String mobileNumber;

    @JsonProperty("password")
    public String password;

    @JsonProperty("appInstanceId")
    public String appInstanceId;

    public SignupApiRequest() {
    }
}

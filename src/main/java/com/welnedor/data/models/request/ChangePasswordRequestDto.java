/*
 * Jackson-mapped password change body: oldPassword holds the current password, and the new one
 * travels under the plain key "password".
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Change-password body: the current password and the new one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChangePasswordRequestDto implements Serializable {

    @JsonProperty("oldPassword")
    private String oldPassword;

    /**
     * If either field is left null, NON_NULL inclusion drops its key from the body instead of
     * sending null, and nothing here checks that the two values differ.
     */
    @JsonProperty("password")
    private String password;

    public ChangePasswordRequestDto() {
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

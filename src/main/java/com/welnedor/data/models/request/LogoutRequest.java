/*
 * Two public fields written directly by callers; Jackson maps them to "appInstanceId" and "userId"
 * and leaves out whichever is null.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Sign-out body: the user and the push instance id to unregister.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogoutRequest implements Serializable {

    @JsonProperty("appInstanceId")
    public String appInstanceId;

    /**
     * userId is a boxed Long, so an unset id is omitted rather than sent as 0.
     */
    @JsonProperty("userId")
    public Long userId;

    public LogoutRequest() {
    }
}

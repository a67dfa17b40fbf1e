/*
 * Wraps one ReferralInfoDTO under the JSON key "info". If that key is absent or null, getInfo
 * returns null, so reading its fields needs a null check first.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReferralResponseDTO implements Serializable{

    @JsonProperty("info")
    private ReferralInfoDTO info;

    public ReferralResponseDTO() {
    }

    public ReferralInfoDTO getInfo() {
        return info;
    }

    public void setInfo(ReferralInfoDTO info) {
        this.info = info;
    }
}

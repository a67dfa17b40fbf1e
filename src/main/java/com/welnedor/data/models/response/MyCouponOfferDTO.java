/*
 * Maps a code and a text from JSON into two String fields, each null when its key is missing.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A coupon the user can apply: its code and description.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MyCouponOfferDTO implements Serializable {

    /**
     * Kept exactly as sent; no trimming or case change happens here.
     */
    @JsonProperty("code")
    private String code;

    @JsonProperty("longDescription")
    private String longDescription;

    public MyCouponOfferDTO() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }
}

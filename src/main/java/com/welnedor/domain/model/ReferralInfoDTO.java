/*
 * A bean with four display strings and a coupon-eligibility flag, filled by Jackson from the
 * matching JSON keys. Unknown keys are ignored and null strings are left out on write.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReferralInfoDTO implements Serializable{

    @JsonProperty("title")
    private String title;

    @JsonProperty("subTitle")
    private String subTitle;

    @JsonProperty("shareTitle")
    private String shareTitle;

    @JsonProperty("shareMessage")
    private String shareMessage;
    /**
     * The explicit key keeps the "is" prefix, which Jackson drops when it derives a name from a
     * boolean accessor such as isEligibleToApplyCoupon(). As a primitive, the flag reads false
     * whenever the key is missing, and NON_NULL never omits it.
     */
    @JsonProperty("isEligibleToApplyCoupon")
    private boolean isEligibleToApplyCoupon;

    public boolean isEligibleToApplyCoupon() {
        return isEligibleToApplyCoupon;
    }

    public ReferralInfoDTO() {
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setEligibleToApplyCoupon(boolean eligibleToApplyCoupon) {
        isEligibleToApplyCoupon = eligibleToApplyCoupon;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

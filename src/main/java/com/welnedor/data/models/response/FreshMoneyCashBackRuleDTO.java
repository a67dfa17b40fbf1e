/*
 * Holds one cash-back rule parsed from JSON: minAmount, maxAmount and maxCashBack as Integers, and
 * percentage as a Float. No method here combines them. All four fields are boxed, so any of them
 * is null when its key is absent, and callers must check before unboxing.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FreshMoneyCashBackRuleDTO implements Serializable {

    @JsonProperty("maxAmount")
    private Integer maxAmount;

    @JsonProperty("maxCashBack")
    private Integer maxCashBack;

    @JsonProperty("minAmount")
    private Integer minAmount;

    /**
     * Float rather than Integer, so a fractional value such as 2.5 survives parsing intact.
     */
    @JsonProperty("percentage")
    private Float percentage;

    public Integer getMaxAmount() {
        return maxAmount;
    }

    public Integer getMaxCashBack() {
        return maxCashBack;
    }

    public Integer getMinAmount() {
        return minAmount;
    }

    public Float getPercentage() {
        return percentage;
    }

    public void setMaxAmount(Integer maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMaxCashBack(Integer maxCashBack) {
        this.maxCashBack = maxCashBack;
    }

    public void setMinAmount(Integer minAmount) {
        this.minAmount = minAmount;
    }

    public void setPercentage(Float percentage) {
        this.percentage = percentage;
    }
}

/*
 * Jackson-bound model of wallet recharge settings: a list of amounts, upper and lower limits, a
 * default amount, and success and failure messages, each read from the short JSON key in its
 * JsonProperty. Unknown keys in a response are ignored, and fields left null are omitted on
 * serialization. It implements Serializable, so subclasses such as WalletBalanceDTO can be passed
 * wherever that is required.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WalletRechargeConfigDTO implements Serializable {
    /**
     * Bound to the JSON key "a"; it stays null when the key is absent, so callers must check it
     * before iterating.
     */
    @JsonProperty("a")
    private List<Integer> amounts;
    /**
     * Both limits are boxed Integers and are null if the response omits "m" or "mi"; nothing here
     * keeps the minimum below the maximum or the default amount between them.
     */
    @JsonProperty("m")
    private Integer maxAmountCanbeAdded;
    @JsonProperty("mi")
    private Integer minAmountCanbeAdded;
    @JsonProperty("da")
    private Integer defaultAmount;
    @JsonProperty("sm")
    private String successMessage;
    @JsonProperty("fm")
    private String failureMessage;

    public List<Integer> getAmounts() {
        return amounts;
    }

    public Integer getDefaultAmount() {
        return defaultAmount;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public Integer getMaxAmountCanbeAdded() {
        return maxAmountCanbeAdded;
    }

    public Integer getMinAmountCanbeAdded() {
        return minAmountCanbeAdded;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setAmounts(List<Integer> amounts) {
        this.amounts = amounts;
    }

    public void setDefaultAmount(Integer defaultAmount) {
        this.defaultAmount = defaultAmount;
    }

    public void setFailureMessage(String failureMessage) {
        this.failureMessage = failureMessage;
    }

    public void setMaxAmountCanbeAdded(Integer maxAmountCanbeAdded) {
        this.maxAmountCanbeAdded = maxAmountCanbeAdded;
    }

    public void setMinAmountCanbeAdded(Integer minAmountCanbeAdded) {
        this.minAmountCanbeAdded = minAmountCanbeAdded;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    @Override
    public String toString() {
        return "WalletRechargeConfigDTO{" +
                "amounts=" + amounts +
                ", maxAmountCanbeAdded=" + maxAmountCanbeAdded +
                ", minAmountCanbeAdded=" + minAmountCanbeAdded +
                ", defaultAmount=" + defaultAmount +
                ", successMessage='" + successMessage + '\'' +
                ", failureMessage='" + failureMessage + '\'' +
                '}';
    }
}

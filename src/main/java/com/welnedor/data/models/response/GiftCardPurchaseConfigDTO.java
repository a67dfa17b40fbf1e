/*
 * Holds purchase settings read from short JSON keys: a list of amounts, a MarketingPopupDTO popup,
 * a default amount, and upper and lower limits. Values are stored as received, and nothing here
 * checks that the default or the list entries lie between the limits.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GiftCardPurchaseConfigDTO implements Serializable {

    /**
     * Fixes the Java serialization identity, so serialized instances stay readable after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("a")
    private List<Integer> amounts;
    @JsonProperty("p")
    private MarketingPopupDTO popup;
    /**
     * Boxed Integer fields are null when their key is absent, unlike a primitive, which would read
     * as 0.
     */
    @JsonProperty("da")
    private Integer defaultAmount;
    @JsonProperty("m")
    private Integer maxCanbeAdded;
    @JsonProperty("mi")
    private Integer minCanbeAdded;

    /**
     * Static, so Jackson does not treat it as a property and it never appears in the JSON.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public List<Integer> getAmounts() {
        return amounts;
    }

    public Integer getDefaultAmount() {
        return defaultAmount;
    }

    public Integer getMaxCanbeAdded() {
        return maxCanbeAdded;
    }

    public Integer getMinCanbeAdded() {
        return minCanbeAdded;
    }

    public MarketingPopupDTO getPopup() {
        return popup;
    }

    public void setAmounts(List<Integer> amounts) {
        this.amounts = amounts;
    }

    public void setDefaultAmount(Integer defaultAmount) {
        this.defaultAmount = defaultAmount;
    }

    public void setMaxCanbeAdded(Integer maxCanbeAdded) {
        this.maxCanbeAdded = maxCanbeAdded;
    }

    public void setMinCanbeAdded(Integer minCanbeAdded) {
        this.minCanbeAdded = minCanbeAdded;
    }

    public void setPopup(MarketingPopupDTO popup) {
        this.popup = popup;
    }

    @Override
    public String toString() {
        return "GiftCardPurchaseConfigDTO{"
                + "amounts=" + amounts +
                ", popup=" + popup +
                ", defaultAmount=" + defaultAmount +
                ", maxCanbeAdded=" + maxCanbeAdded +
                ", minCanbeAdded=" + minCanbeAdded +
                '}';
    }
}

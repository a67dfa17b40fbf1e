/*
 * Describes a named charge with a message, a value, a promo amount and a nested list of further
 * charges of the same type, so charges can form a tree. Both amounts are read raw from JSON but
 * returned rounded to two decimals.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderAdditionalCharges implements Serializable {
    @JsonProperty("message")
    private String message;
    @JsonProperty("name")
    private String name;
    /**
     * Each nested entry may carry its own nested list; the field is null when the key is absent.
     */
    @JsonProperty("additionalCharges")
    private List<OrderAdditionalCharges> additionalCharges;
    @JsonProperty("value")
    private BigDecimal value = BigDecimal.ZERO;
    /**
     * Initialized from value after value is set to ZERO, so promo also starts at zero; moving this
     * line above value would leave promo null. Later calls to setValue do not change promo.
     */
    @JsonProperty("promo")
    private BigDecimal promo = this.value;

    public List<OrderAdditionalCharges> getAdditionalCharges() {
        return this.additionalCharges;
    }

    public String getMessage() {
        return this.message;
    }

    public String getName() {
        return this.name;
    }

    public BigDecimal getPromo() {
        // setScale with mode 5 rounds half down to two places, e.g. 2.345 becomes 2.34 and 2.346
        // becomes 2.35. It returns a new BigDecimal and throws NullPointerException if promo was
        // set to null.
        return this.promo.setScale(2, 5);
    }

    public BigDecimal getValue() {
        // Rounds the same way as getPromo, so 7 becomes 7.00.
        return this.value.setScale(2, 5);
    }

    public void setAdditionalCharges(List<OrderAdditionalCharges> additionalCharges) {
        this.additionalCharges = additionalCharges;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPromo(BigDecimal promo) {
        this.promo = promo;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    /**
     * Prints the raw unrounded amounts, so this can show more decimals than the getters return.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("OrderAdditionalCharges{");
        stringBuilder.append("name='");
        stringBuilder.append(this.name);
        stringBuilder.append('\'');
        stringBuilder.append(", value=");
        stringBuilder.append(this.value);
        stringBuilder.append(", promo=");
        stringBuilder.append(this.promo);
        stringBuilder.append(", message='");
        stringBuilder.append(this.message);
        stringBuilder.append('\'');
        stringBuilder.append(", additionalCharges=");
        stringBuilder.append(this.additionalCharges);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}

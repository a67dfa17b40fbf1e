/*
 * Maps one plan from JSON. amount and days are primitive ints, so absent keys read as 0, while mrp
 * arrives as a String and is never parsed here. The strike-through value is therefore text, not a
 * number that can be compared with amount.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One club plan: the price in rupees and the strike-through price, the number of days, the title,
 * picture and button text, and whether it is promoted or chosen by default.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PrimePricingDTO implements Serializable {

    /**
     * An explicit 0 and a missing key look the same. Both are written back, because NON_NULL does
     * not drop primitives.
     */
    @JsonProperty("amount")
    private int amount;

    @JsonProperty("mrp")
    private String mrp;

    /**
     * Also a primitive int that reads as 0 when absent.
     */
    @JsonProperty("days")
    private int days;

    @JsonProperty("ddm")
    private String ddm;

    @JsonProperty("image")
    private String image;

    @JsonProperty("cta")
    private String cta;

    /**
     * Both flags are primitive and default to false when absent. Nothing here stops several plans
     * from setting defaultSelected at once.
     */
    @JsonProperty("promoted")
    private boolean promoted;

    @JsonProperty("defaultSelected")
    private boolean defaultSelected;

    public PrimePricingDTO() {
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getDdm() {
        return ddm;
    }

    public void setDdm(String ddm) {
        this.ddm = ddm;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }
}

/*
 * Maps one plan's fields from JSON, mixing boxed and primitive types so that their defaults
 * differ. Absent strings and an absent price read as null, while an absent meal count reads as 0.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One pass plan: name, price in rupees, number of meals, validity text, promotion lines and the
 * button text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FreshPassPriceDTO implements Serializable {

    @JsonProperty("name")
    private String name;

    /**
     * A boxed Integer that is null when the key is missing, so arithmetic on it needs a check
     * first. Unlike mealCount, it is dropped from the output when null.
     */
    @JsonProperty("price")
    private Integer price;

    /**
     * A primitive int, so a missing key and an explicit 0 look the same, and NON_NULL always
     * writes it.
     */
    @JsonProperty("mealCount")
    private int mealCount;

    @JsonProperty("validity")
    private String validity;

    /**
     * The two promotion lines are independent fields, so either can be null while the other is
     * set.
     */
    @JsonProperty("promoMessage")
    private String promoMessage;

    @JsonProperty("promoMessage2")
    private String promoMessage2;

    /**
     * Button label text, which is null if omitted.
     */
    @JsonProperty("cta")
    private String cta;

    public FreshPassPriceDTO() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public int getMealCount() {
        return mealCount;
    }

    public void setMealCount(int mealCount) {
        this.mealCount = mealCount;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getPromoMessage() {
        return promoMessage;
    }

    public void setPromoMessage(String promoMessage) {
        this.promoMessage = promoMessage;
    }

    public String getPromoMessage2() {
        return promoMessage2;
    }

    public void setPromoMessage2(String promoMessage2) {
        this.promoMessage2 = promoMessage2;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }
}

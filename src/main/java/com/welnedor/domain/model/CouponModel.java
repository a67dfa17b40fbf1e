/*
 * Groups coupon offers into one section: a header title and a list of MyCouponOfferDTO entries,
 * readable and writable as JSON by Jackson.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.data.models.response.MyCouponOfferDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CouponModel implements Serializable{

    /**
     * The no-argument constructor lets Jackson create the object before it fills the fields from
     * JSON.
     */
    public CouponModel(){

    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show in this
     * section.
     */
    public CouponModel(String headerTitle, ArrayList<MyCouponOfferDTO> allItemsInSection){
        this.headerTitle=headerTitle;
        this.allItemsInSection=allItemsInSection;
    }

    @JsonProperty("headerTitle")
    private String headerTitle;

    /**
     * Has no default value, so it stays null when the object is built with the no-argument
     * constructor and the JSON has no allItemsInSection.
     */
    @JsonProperty("allItemsInSection")
    private List<MyCouponOfferDTO> allItemsInSection;

    public List<MyCouponOfferDTO> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(List<MyCouponOfferDTO> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    @Override
    public String toString() {
        return "CouponModel{" +
                "headerTitle='" + headerTitle + '\'' +
                ", allItemsInSection=" + allItemsInSection +
                '}';
    }
}

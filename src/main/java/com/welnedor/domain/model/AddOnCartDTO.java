/*
 * Holds one chosen add-on, which Jackson reads or writes through its fields. It has getters and
 * setters and only the implicit constructor.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An add-on chosen for a cart line (for example an extra topping); its id is part of the line's key
 * in the cart.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AddOnCartDTO implements Serializable {

    /**
     * The class defines no equals, so two add-on objects compare by identity. To match add-ons,
     * compare their ids with equals.
     */
    @JsonProperty("id")
    private Long id;

    @JsonProperty("productName")
    private String productName;

    /**
     * An optional second line of text. When it is null it is left out as the add-on is written
     * back inside a cart.
     */
    @JsonProperty("subTitle")
    private String subTitle;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}

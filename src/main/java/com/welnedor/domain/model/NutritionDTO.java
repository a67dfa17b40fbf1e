/*
 * A recursive nutrition entry: each NutritionDTO has a name and quantity, and may list further
 * NutritionDTO entries of the same shape as its details. The nested JSON therefore binds in one
 * pass.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Nutrition of a product: the energy line (name and quantity) and its nutritional details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NutritionDTO implements Serializable {

    @JsonProperty("name")
    private String name;

    /**
     * Kept as a String, so units or text in the value bind unchanged, with no numeric parsing.
     */
    @JsonProperty("quantity")
    private String quantity;

    /**
     * Has only a getter. It is null when the key is absent, and the getter returns this list
     * itself rather than a copy.
     */
    @JsonProperty("nutritionalDetails")
    private ArrayList<NutritionDTO> nutritionalDetails;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public ArrayList<NutritionDTO> getNutritionalDetails() {
        return nutritionalDetails;
    }
}

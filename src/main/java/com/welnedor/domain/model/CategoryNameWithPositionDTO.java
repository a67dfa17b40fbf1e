/*
 * Pairs a category name with an int position, both settable, and Jackson reads and writes both.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A menu category and the position of its header in the menu list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CategoryNameWithPositionDTO implements Serializable {

    @JsonProperty("categoryName")
    private String categoryName;

    /**
     * A primitive int, so it is 0 when unset. Position 0 is also the first row, and nothing here
     * tells the two cases apart.
     */
    @JsonProperty("position")
    private int position;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

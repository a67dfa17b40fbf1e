/*
 * Groups a title with a list of FilterDTO entries and a list of integer positions. Jackson fills
 * each list from its JSON array, and nothing here ties the two lists' lengths together.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * One explore row of the menu: its title, its filters and the positions it takes in the list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FilterExploreMap implements Serializable {

    @JsonProperty("title")
    private String title;

    /**
     * The JSON key is exactly "filterDTOs". The annotation keeps that wire key even if the field
     * is renamed.
     */
    @JsonProperty("filterDTOs")
    private List<FilterDTO> filterDTOs;

    /**
     * Holds boxed integers, so a null element in the JSON array stays null in the list and fails
     * when unboxed.
     */
    @JsonProperty("positions")
    private List<Integer> positions;

    public FilterExploreMap() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FilterDTO> getFilterDTOs() {
        return filterDTOs;
    }

    public void setFilterDTOs(List<FilterDTO> filterDTOs) {
        this.filterDTOs = filterDTOs;
    }

    public List<Integer> getPositions() {
        return positions;
    }

    public void setPositions(List<Integer> positions) {
        this.positions = positions;
    }
}

/*
 * Holds a single description string read from JSON. Any other key in the object is skipped, a
 * missing description stays null, and a null value is not written back out.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The explanation shown in the add-money pop-up.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FreshmoneyConfigDetailsDto implements Serializable {

    /**
     * Taken as-is for display; no formatting or trimming happens here.
     */
    @JsonProperty("description")
    private String description;

    public FreshmoneyConfigDetailsDto() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

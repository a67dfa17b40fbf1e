/*
 * Maps an id and a name from JSON into a boxed Long and a String, both null when their keys are
 * absent.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The kitchen that serves the current address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FulfillmentCenterDTO implements Serializable {

    /**
     * A boxed Long, so compare two ids with equals. Using == on Long objects only matches reliably
     * for the small cached values from -128 to 127.
     */
    @JsonProperty("id")
    private Long id;

    @JsonProperty("name")
    private String name;

    public FulfillmentCenterDTO() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Built by setting source and then written to JSON. With no getter, Jackson writes the field
 * through its annotation, and a null source gives an empty object.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Analytics properties of the event sent when the club membership is added to the cart.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClubAddedEventProps implements Serializable {

    @JsonProperty("source")
    private String source;

    public void setSource(String source) {
        this.source = source;
    }
}

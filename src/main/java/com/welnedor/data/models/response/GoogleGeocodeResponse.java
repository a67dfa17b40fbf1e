/*
 * Maps the results array of a geocoding response onto a list of GeocodeAddress entries; other
 * top-level keys are skipped.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.GeocodeAddress;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GoogleGeocodeResponse implements Serializable {

    /**
     * Renamed from results to geocodeAddresses; an absent key leaves null, while an empty array
     * gives an empty ArrayList.
     */
    @JsonProperty("results")
    private ArrayList<GeocodeAddress> geocodeAddresses;

    public GoogleGeocodeResponse() {

    }

    public ArrayList<GeocodeAddress> getGeocodeAddresses() {
        return geocodeAddresses;
    }

    public void setGeocodeAddresses(ArrayList<GeocodeAddress> geocodeAddresses) {
        this.geocodeAddresses = geocodeAddresses;
    }
}

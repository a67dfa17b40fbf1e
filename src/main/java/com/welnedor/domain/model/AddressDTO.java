/*
 * Holds a delivery address that Jackson reads and writes by property name. Code builds it in three
 * ways: the empty constructor followed by setters, a constructor for a picked place, and a copy
 * constructor. locality and displayMessage have getters but no setters, so outside Jackson and the
 * two filling constructors they keep whatever value they were given.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A delivery address: a saved address of the user, a default address of a city, or a picked
 * location (lat/lon as strings).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AddressDTO implements Serializable {

    /**
     * A null id is dropped from the written JSON, so a place built by the five-argument
     * constructor goes out without one.
     */
    @JsonProperty("id")
    private Long id;

    @JsonProperty("firstName")
    private String firstName;

    @JsonProperty("lastName")
    private String lastName;

    @JsonProperty("mobileNumber")
    private String mobileNumber;

    @JsonProperty("label")
    private String label;

    @JsonProperty("addressLine1")
    private String addressLine1;

    @JsonProperty("addressLine2")
    private String addressLine2;

    @JsonProperty("landmark")
    private String landmark;

    @JsonProperty("zipCode")
    private String zipCode;

    /**
     * Text, not a number: a value such as "12.9716" has to go through Double.parseDouble, which
     * throws on null or malformed input, before any arithmetic.
     */
    @JsonProperty("lat")
    private String lat;

    @JsonProperty("lon")
    private String lon;

    /**
     * No setter exists, so only Jackson, the picked-place constructor or the copy constructor can
     * set it.
     */
    @JsonProperty("locality")
    private LocalityDTO locality;

    /**
     * Also read-only from outside: it is filled only by Jackson or copied from another address.
     */
    @JsonProperty("displayMessage")
    private String displayMessage;

    public AddressDTO() {
        // Empty Constructor
    }

    /**
     * A picked place: its address and name, coordinates and locality.
     */
    public AddressDTO(String addressLine1, String addressLine2, String lat, String lon,
                      LocalityDTO locality) {
        // Leaves id, names, mobile number, label, landmark, zip code and displayMessage null, so
        // those fields are omitted when this address is written.
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.lat = lat;
        this.lon = lon;
        this.locality = locality;
    }

    /**
     * A copy of another address; a null address gives an empty one.
     */
    public AddressDTO(AddressDTO other) {
        // Returning early avoids a NullPointerException on the reads of other's fields below.
        if (other == null) {
            return;
        }
        this.id = other.id;
        this.firstName = other.firstName;
        this.lastName = other.lastName;
        this.mobileNumber = other.mobileNumber;
        this.label = other.label;
        this.addressLine1 = other.addressLine1;
        this.addressLine2 = other.addressLine2;
        this.landmark = other.landmark;
        this.zipCode = other.zipCode;
        this.lat = other.lat;
        this.lon = other.lon;
        // The locality is shared, not copied: both addresses point to the same LocalityDTO, so a
        // change made through one shows in the other. The String fields need no copy because
        // strings cannot change.
        this.locality = other.locality;
        this.displayMessage = other.displayMessage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public LocalityDTO getLocality() {
        return locality;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}

/*
 * Jackson-mapped address body with one field per JSON key of the same name; each setter stores its
 * value unchanged, and no field is checked or derived here.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * New delivery address for the logged-in user, copied field by field from an AddressDTO.
 * Latitude and longitude travel as strings, as AddressDTO keeps them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateUserAddressRequest implements Serializable {

    /**
     * userId is a boxed Long, so leaving it unset drops the key from the body rather than sending
     * 0 or null.
     */
    @JsonProperty("userId")
    private Long userId;

    @JsonProperty("firstName")
    private String firstName;

    @JsonProperty("lastName")
    private String lastName;

    @JsonProperty("mobileNumber")
    private String mobileNumber;

    /**
     * addressLine1, addressLine2 and landmark are plain Strings; any of them left null is omitted
     * by NON_NULL inclusion.
     */
    @JsonProperty("addressLine1")
    private String addressLine1;

    @JsonProperty("addressLine2")
    private String addressLine2;

    @JsonProperty("landmark")
    private String landmark;

    /**
     * label is stored as given; nothing here limits it to a fixed set of values.
     */
    @JsonProperty("label")
    private String label;

    /**
     * Coordinates stay strings here, for example "12.97" and "77.59", so no number parsing or
     * rounding happens in this class.
     */
    @JsonProperty("lat")
    private String lat;

    @JsonProperty("lon")
    private String lon;

    /**
     * A primitive boolean is never null, so NON_NULL inclusion never drops it: an address never
     * marked verified is sent as "addressVerified":false.
     */
    @JsonProperty("addressVerified")
    private boolean addressVerified;

    /**
     * Jackson builds instances through this no-argument constructor when reading.
     */
    public CreateUserAddressRequest() {
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public boolean isAddressVerified() {
        return addressVerified;
    }

    public void setAddressVerified(boolean addressVerified) {
        this.addressVerified = addressVerified;
    }
}

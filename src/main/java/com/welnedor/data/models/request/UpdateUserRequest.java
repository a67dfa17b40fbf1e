/*
 * Jackson-mapped profile body; all four fields are boxed or Strings, so each one left null is
 * dropped and only the values that were set are sent.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Profile edit: names and the day and month of birth.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateUserRequest implements Serializable {

    /**
     * Names are stored unchanged, with no trimming.
     */
    @JsonProperty("firstName")
    private String firstName;

    @JsonProperty("lastName")
    private String lastName;

    /**
     * Day and month are separate Integers: setting day 7 and month 3 sends
     * "dateOfBirth":7,"monthOfBirth":3, and nothing here checks that the pair forms a real date.
     */
    @JsonProperty("dateOfBirth")
    private Integer dateOfBirth;

    @JsonProperty("monthOfBirth")
    private Integer monthOfBirth;

    /**
     * Jackson creates instances through this constructor when reading.
     */
    public UpdateUserRequest() {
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

    public Integer getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Integer dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public Integer getMonthOfBirth() {
        return monthOfBirth;
    }

    public void setMonthOfBirth(Integer monthOfBirth) {
        this.monthOfBirth = monthOfBirth;
    }
}

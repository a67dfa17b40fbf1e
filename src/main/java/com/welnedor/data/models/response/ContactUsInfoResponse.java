/*
 * Carries a contact email and a contact number parsed from JSON keys that match the field names
 * exactly. The fields are public, so code can read or write them directly or through the
 * accessors; both paths touch the same value.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ContactUsInfoResponse implements Serializable {

    @JsonProperty("company_contact_email")
    public String company_contact_email;

    @JsonProperty("company_contact_number")
    public String company_contact_number;

    public String getCOMPANY_CONTACT_EMAIL() {
        return company_contact_email;
    }

    public String getcompany_contact_number() {
        return company_contact_number;
    }

    public void setcompany_contact_email(String company_contact_email) {
        this.company_contact_email = company_contact_email;
    }

    public void setcompany_contact_number(String company_contact_number) {
        this.company_contact_number = company_contact_number;
    }

    /**
     * Wraps both values in single quotes, so a missing email prints as
     * company_contact_email='null' rather than an empty string.
     */
    @Override
    public String toString() {
        return "ContactUsInfoResponse{" +
                "company_contact_email='" + company_contact_email + '\'' +
                ", company_contact_number='" + company_contact_number + '\'' +
                '}';
    }
}

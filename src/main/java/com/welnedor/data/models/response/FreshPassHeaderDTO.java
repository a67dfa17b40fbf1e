/*
 * Two display strings for the header, read from JSON. Either may be null when omitted, and null
 * ones are not written back out.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Header of the pass screen: the offer title and the discount line.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FreshPassHeaderDTO implements Serializable {

    @JsonProperty("title")
    private String title;

    /**
     * Plain text carried as sent. No number is parsed from it here, so any amount shown is only
     * what the string contains.
     */
    @JsonProperty("discountMessage")
    private String discountMessage;

    public FreshPassHeaderDTO() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDiscountMessage() {
        return discountMessage;
    }

    public void setDiscountMessage(String discountMessage) {
        this.discountMessage = discountMessage;
    }
}

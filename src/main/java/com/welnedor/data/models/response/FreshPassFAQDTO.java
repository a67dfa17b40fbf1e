/*
 * Two display strings read straight from JSON. Unknown keys are skipped, and null fields are left
 * out when written back.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One question and answer on the pass screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FreshPassFAQDTO implements Serializable {

    @JsonProperty("title")
    private String title;

    /**
     * Null when only a title is sent, so a view must handle an entry without a body.
     */
    @JsonProperty("message")
    private String message;

    public FreshPassFAQDTO() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

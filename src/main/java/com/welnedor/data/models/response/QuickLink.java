/*
 * Carries one quick link that Jackson reads from JSON into three boxed fields, each of which stays
 * null when its property is missing.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A quick link of the menu: the filter id, name and banner image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QuickLink implements Serializable {

    /**
     * A link without an id reads as null here, and unboxing that null to long throws.
     */
    @JsonProperty("id")
    private Long id;

    @JsonProperty("name")
    private String name;

    /**
     * Kept as the text the server sends; nothing here parses it.
     */
    @JsonProperty("bic")
    private String bic;

    public QuickLink() {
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

    public String getBic() {
        return bic;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }
}

/*
 * Read-only holder of the button label bound from the buttonText key. It has no setter, so only
 * deserialization fills it.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The call-to-action button that a product shows in place of the plain add button.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GlobalCtaDTO implements Serializable {

    /**
     * Null when the key is absent, and then omitted when the object is serialized.
     */
    @JsonProperty("buttonText")
    private String buttonText;

    public String getButtonText() {
        return buttonText;
    }
}

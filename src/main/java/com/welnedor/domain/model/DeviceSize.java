/*
 * Holds a screen size as two ints bound to the JSON keys width and height. Unknown keys are
 * skipped, and a missing key leaves its field at 0.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The screen size in pixels.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeviceSize implements Serializable {

    /**
     * This is a primitive int, so NON_NULL never omits it and a width of 0 is still written out.
     */
    @JsonProperty("width")
    private int width;

    @JsonProperty("height")
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

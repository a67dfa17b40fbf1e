package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Cutlery preference request of the cart screen. Nothing is set on it yet, so it is sent as an
 * empty object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CutleryRequestDto implements Serializable {

    public CutleryRequestDto() {
    }
}

/*
 * With no fields and unknown keys ignored, any JSON object body deserializes into an empty
 * instance. Adding an annotated field is enough to start reading it.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Answer of the directions lookup. Callers do not read its fields yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GoogleDistanceApiResponse implements Serializable {

    public GoogleDistanceApiResponse() {
    }
}

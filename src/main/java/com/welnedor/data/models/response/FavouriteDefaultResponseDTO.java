/*
 * Fieldless, so with unknown keys ignored any JSON object body becomes an empty instance.
 * Receiving it at all is the only information it carries.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Answer to a favourites change. Callers only need to know that the call succeeded.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FavouriteDefaultResponseDTO implements Serializable {

    public FavouriteDefaultResponseDTO() {
    }
}

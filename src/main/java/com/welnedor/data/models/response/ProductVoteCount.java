/*
 * Has no fields, so Jackson reads any vote-count object into an empty instance and skips every
 * property.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Votes for one product in a campaign. Callers do not read its fields yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductVoteCount implements Serializable {

    /**
     * Gives Jackson an instance to create; there is nothing to fill in afterwards.
     */
    public ProductVoteCount() {
    }
}

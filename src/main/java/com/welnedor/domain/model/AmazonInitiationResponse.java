/*
 * Inherits every field and getter unchanged, so reading it gives the same three properties as its
 * parent.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The Amazon Pay part of a created order's next action. It carries the same signed payload as
 * AmazonInitiationKey, so AmazonPayAction uses it as one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AmazonInitiationResponse extends AmazonInitiationKey {

    /**
     * Lets Jackson create the subclass directly when it reads an order's next action.
     */
    public AmazonInitiationResponse() {
        // Empty Constructor
    }
}

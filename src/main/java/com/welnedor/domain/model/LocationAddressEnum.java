/*
 * Three address sources: a saved user address, the current location, or a default address.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public enum LocationAddressEnum {
    USER_ADDRESS,
    CURRENT_LOCATION,
    DEFAULT_ADDRESS
}

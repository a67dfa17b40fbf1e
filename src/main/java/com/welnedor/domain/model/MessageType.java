/*
 * Three message types, alert, normal and critical, matched by constant name when read or written
 * as JSON.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public enum MessageType implements Serializable {
    ALERT,
    NORMAL,
    CRITICAL
}

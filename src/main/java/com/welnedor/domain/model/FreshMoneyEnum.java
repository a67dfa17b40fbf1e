/*
 * Two sources of fresh money, user and promotion, which Jackson matches by constant name.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public enum FreshMoneyEnum {
    USER,
    PROMOTION
}

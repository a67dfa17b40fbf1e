/*
 * Declares four single-letter constants; their declaration order fixes their ordinal values.
 */
package com.welnedor.domain.model;

public enum DeliverySlotTiming {
    A,
    P,
    B,
    C
}

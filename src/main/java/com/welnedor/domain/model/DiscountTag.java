/*
 * Lists three kinds of discount tag, named prime, coupon and new user.
 */
package com.welnedor.domain.model;

public enum DiscountTag {
    PRIME,
    COUPON,
    NEW_USER
}

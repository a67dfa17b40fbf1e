/*
 * A two-value enum, which Jackson reads and writes by constant name.
 */
package com.welnedor.domain.model;

/**
 * What ordering a product means: added to the cart now, or pre-ordered for a later delivery window.
 */
public enum ActionType {
    ADD_TO_CART, PRE_ORDER
}

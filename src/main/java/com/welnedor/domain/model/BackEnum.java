/*
 * Declares a fixed set of ten constants with no fields or behavior of their own.
 */
package com.welnedor.domain.model;

public enum BackEnum {
    RESTART, MENU, CART, MENUWITHOUTREFRESH,ADDRESS,EXIT,DEFAULT,VOTE,ORDER,GIFT
}

/*
 * Nine login actions, which Jackson and valueOf match by exact constant name.
 */
package com.welnedor.domain.model;

public enum LoginAction {
    VOTE_NOW,
    DEFAULT,
    GIFT,
    FRESHCLUB,
    NAVBAR_PAYMENT,
    GAME,
    QWIK_SILVER,
    FRESH_PASS,
    PURCHASE_GIFT_CARD
}

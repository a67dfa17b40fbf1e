/*
 * Keeps the card details a user entered as a value that cannot change: the constructor sets all
 * four fields once, and afterwards they are only read. The constructor does no checking, and the
 * month and year are boxed Integers, so a caller reading them must allow for null and for
 * unchecked values.
 */
package com.welnedor.library;

import java.io.Serializable;

/**
 * A card the user typed in (number, expiry month and two-digit year, CVV), carried on the payment
 * option to the gateway that pays with it. The number may hold the spaces of its display format.
 */
public class CreditCard implements Serializable {

    private final String cardNumber;

    private final Integer expMonth;

    private final Integer expYear;

    private final String securityCode;

    public CreditCard(String cardNumber, Integer expMonth, Integer expYear, String securityCode) {
        this.cardNumber = cardNumber;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.securityCode = securityCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    public String getSecurityCode() {
        return securityCode;
    }
}

package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * The Jackson class annotations have no effect on enum constant names. Constants serialize by
 * name, so renaming one changes the wire value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public enum  PaymentGroup implements Serializable {
    CASH,
    WALLET,
    NETBANKING,
    PAY_LATER,
    CARDS,
    DEFAULT,
    PHONEPE,
    AMAZON_PAY,
    PAYTM,
    NEW_CARD,
    PREVIOUS,
    FOOD_WALLET,
    UPI,
    GOOGLE_TEZ,
    PAYPAL,
    PAYZAPP,
    TWID_PAY
}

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
    TWID_PAY,
    // The names that PaymentFragment's order and selection switches use besides the groups above:
    // cash on delivery as the order flow names it (the options list calls it CASH), the Mobikwik
    // and Sodexo gateways, the card kinds, the UPI flows (intent, collect, VPA) and the Dortarix
    // card and net-banking gateways.
    COD,
    MOBIKWIK,
    SODEXO,
    SAVED_CARDS,
    DEBIT_CARD,
    CREDIT_CARD,
    STORED_CARD_CVV,
    SOTI_WALLET,
    GPAY,
    UPI_INTENT,
    UPI_COLLECT,
    UPI_VPA,
    DORTARIX_CARD,
    DORTARIX_NETBANKING
}

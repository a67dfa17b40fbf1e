/*
 * Lists payment modes, each with a display string fixed by its constructor and returned by
 * getValue; for example, WALLET gives "Wallets" and COD gives "Cash on delivery".
 */
package com.welnedor.domain.model;

public enum PaymentMode {

    CARDS("Cards"),
    SAVED_CARD("Saved Cards"),
    CREDIT_CARD("Credit Card"),
    DEBIT_CARD("Debit Card"),
    NET_BANKING("Netbanking"),
    WALLET("Wallets"),
    COD("Cash on delivery"),
    NEW_CARD("New Card"),
    SIMPL("Simpl"),
    PAY_LATER("Pay Later"),
    PHONEPE("PhonePe"),
    AMAZON_PAY("Amazon Pay"),
    GOOGLE_TEZ("Google Tez"),
    PAYPAL("PayPal");


    private String value;

    PaymentMode (String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }

}

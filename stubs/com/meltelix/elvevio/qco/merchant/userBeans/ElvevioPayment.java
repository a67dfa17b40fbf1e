// Stand-in for the Elvevio merchant utility's ElvevioPayment (the SDK is not served on this machine; the
// tree holds ElvevioMerchantUtility, which fills it): the user's card.
package com.meltelix.elvevio.qco.merchant.userBeans;

public class ElvevioPayment {
    private String nameOnCard;
    private String cardExpiry;
    private String cardNumber;
    private String cvv;

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public void setCardExpiry(String cardExpiry) {
        this.cardExpiry = cardExpiry;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }
}

// Stand-in for the Elvevio merchant utility's ElvevioUserObject (the SDK is not served on this machine; the
// tree holds ElvevioMerchantUtility, which fills it): the user data a data pickup returns.
package com.meltelix.elvevio.qco.merchant.userBeans;

public class ElvevioUserObject {
    private boolean foundData;
    private String statusCode;
    private String statusDesc;
    private String customerId;
    private PersonalInfo personalInfo;
    private String dobString;
    private String mobile;
    private String paymentType;
    private ElvevioPayment payment;
    private ElvevioAddress billingAddress;
    private ElvevioAddress shippingAddress;

    public void setFoundData(boolean foundData) {
        this.foundData = foundData;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    public void setDobString(String dobString) {
        this.dobString = dobString;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPayment(ElvevioPayment payment) {
        this.payment = payment;
    }

    public void setBillingAddress(ElvevioAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setShippingAddress(ElvevioAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }
}

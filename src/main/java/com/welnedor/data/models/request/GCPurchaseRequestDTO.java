/*
 * Jackson-mapped purchase body with one JSON key per field; unset boxed and String fields are
 * dropped, while the two booleans are always sent.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Gift-card purchase: the recipient and message from the purchase screen, then the payment
 * fields that PaymentManager fills before starting the native payment. The amount is in paise.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GCPurchaseRequestDTO implements Serializable {

    /**
     * The first four fields are the purchase-screen part; each stays null, and out of the body,
     * until it is set.
     */
    @JsonProperty("firstName")
    private String firstName;

    @JsonProperty("email")
    private String email;

    @JsonProperty("comment")
    private String comment;

    @JsonProperty("mobileNo")
    private String mobileNo;

    /**
     * Paise are hundredths of a rupee, so a 500-rupee card is 50000; as a Long, an unset amount
     * stays null and is omitted.
     */
    @JsonProperty("amount")
    private Long amount;

    /**
     * bankCode through paymentMethod are plain Strings, with no fixed set of values enforced here.
     */
    @JsonProperty("bankCode")
    private String bankCode;

    @JsonProperty("customerVPA")
    private String customerVPA;

    @JsonProperty("paymentGateway")
    private String paymentGateway;

    @JsonProperty("paymentMethod")
    private String paymentMethod;

    /**
     * Primitive booleans default to false and are never null, so NON_NULL keeps them: an untouched
     * request still sends "autoDebit":false and "phonepeInstalled":false.
     */
    @JsonProperty("autoDebit")
    private boolean autoDebit;

    @JsonProperty("phonepeInstalled")
    private boolean phonepeInstalled;

    /**
     * paypalUUID is a String kept as given; null drops the key.
     */
    @JsonProperty("paypalUUID")
    private String paypalUUID;

    /**
     * Every field starts unset, and callers fill the request step by step through the setters.
     */
    public GCPurchaseRequestDTO() {
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public Long getAmount() {
        return amount;
    }

    /**
     * Stores the amount with no range check, so a zero or negative value passes through as it is.
     */
    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getCustomerVPA() {
        return customerVPA;
    }

    public void setCustomerVPA(String customerVPA) {
        this.customerVPA = customerVPA;
    }

    public String getPaymentGateway() {
        return paymentGateway;
    }

    public void setPaymentGateway(String paymentGateway) {
        this.paymentGateway = paymentGateway;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public boolean isAutoDebit() {
        return autoDebit;
    }

    public void setAutoDebit(boolean autoDebit) {
        this.autoDebit = autoDebit;
    }

    public boolean isPhonepeInstalled() {
        return phonepeInstalled;
    }

    public void setPhonepeInstalled(boolean phonepeInstalled) {
        this.phonepeInstalled = phonepeInstalled;
    }

    public String getPaypalUUID() {
        return paypalUUID;
    }

    public void setPaypalUUID(String paypalUUID) {
        this.paypalUUID = paypalUUID;
    }
}

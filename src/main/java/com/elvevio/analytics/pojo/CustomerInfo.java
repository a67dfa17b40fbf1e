/*
 * Serializable pair of the customer's id and name as Strings; both stay null until set, and the
 * getters return exactly what the setters stored.
 */
package com.elvevio.analytics.pojo;

import java.io.Serializable;

/**
 * The customer an event belongs to.
 */
public class CustomerInfo implements Serializable {

    private String customerId, customerName;

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}

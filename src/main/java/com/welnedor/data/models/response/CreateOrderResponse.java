/*
 * Receives the answer to order creation. Jackson fills the id and status string directly and
 * builds the nested next action and payment details as their own domain types, leaving any absent
 * part null.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.CreateOrderNextAction;
import com.welnedor.domain.model.OrderPaymentDetailsDTO;

import java.io.Serializable;

/**
 * An order created by the backend: its id, its status ("new" until paid) and the next payment
 * step, whose details carry the gateway's initiation data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateOrderResponse implements Serializable {

    @JsonProperty("id")
    private Long id;

    /**
     * Kept as a plain String rather than an enum, so any value sent is accepted as-is instead of
     * failing deserialization.
     */
    @JsonProperty("status")
    private String status;

    /**
     * Null when the response has no "nextAction" key, so check it before branching on the step.
     */
    @JsonProperty("nextAction")
    private CreateOrderNextAction nextAction;

    /**
     * Likewise null when absent. Otherwise it is built by Jackson from the nested object into the
     * domain type.
     */
    @JsonProperty("paymentDetails")
    private OrderPaymentDetailsDTO paymentDetails;

    public CreateOrderResponse() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public CreateOrderNextAction getNextAction() {
        return nextAction;
    }

    public void setNextAction(CreateOrderNextAction nextAction) {
        this.nextAction = nextAction;
    }

    public OrderPaymentDetailsDTO getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(OrderPaymentDetailsDTO paymentDetails) {
        this.paymentDetails = paymentDetails;
    }
}

/*
 * Carries an order-tracking update under compact JSON keys: current status, delivery person,
 * delivery time, a route sequence with its destination, ETA and message text, an encoded path and
 * kitchen coordinates. Every accessor is a plain pass-through with no checks or derived values.
 * Boxed fields stay null when their key is missing and are then omitted on write, while the
 * primitive addressChangeable is always written.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class OrderUpdateInfoDTO implements Serializable {

    @JsonProperty("dpi")
    private DeliveryPersonInfoDTO deliveryPersonInfoDTO;

    @JsonProperty("cs")
    private OrderStatusDto currentStatus;

    @JsonProperty("dt")
    private Date deliveryTime;

    /**
     * Entries keep the JSON array's order; no sorting or validation happens here.
     */
    @JsonProperty("os")
    private List<OrderSequenceResponseDTO> orderSequence;

    @JsonProperty("dl")
    private OrderSequenceDestinationDTO destination;

    @JsonProperty("oi")
    private Long orderId;

    /**
     * Boxed flags such as this one and enableForTracking can tell a missing key (null) apart from
     * false.
     */
    @JsonProperty("dnb")
    private Boolean deliveryNearBy;

    /**
     * The ETA is held as plain text rather than as a Date, unlike deliveryTime.
     */
    @JsonProperty("e")
    private String eta;

    @JsonProperty("tm")
    private String trackMessage;

    /**
     * The path string is stored as received; this class does not decode it.
     */
    @JsonProperty("encodedPath")
    private String encodedPath;

    @JsonProperty("ctr")
    private Boolean enableForTracking;

    /**
     * Longitude uses the key klng here, whereas OrderInfoDetailDTO reads it from klon; both keep
     * coordinates as strings.
     */
    @JsonProperty("klng")
    private String kitchenLon;

    @JsonProperty("klat")
    private String kitchenLat;

    /**
     * Primitive, so a missing ac key yields false and the value is never dropped from the output.
     */
    @JsonProperty("ac")
    private boolean addressChangeable;

    /**
     * Starts as Boolean false rather than null, so it appears in the output even when never set;
     * only an explicit null removes it.
     */
    @JsonProperty("it")
    private Boolean isTrackable = false;

    public OrderStatusDto getCurrentStatus() {
        return currentStatus;
    }

    public Boolean getDeliveryNearBy() {
        return deliveryNearBy;
    }

    public DeliveryPersonInfoDTO getDeliveryPersonInfoDTO() {
        return deliveryPersonInfoDTO;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public OrderSequenceDestinationDTO getDestination() {
        return destination;
    }

    public Boolean getEnableForTracking() {
        return enableForTracking;
    }

    public String getEncodedPath() {
        return encodedPath;
    }

    public String getEta() {
        return eta;
    }

    public String getKitchenLat() {
        return kitchenLat;
    }

    public String getKitchenLon() {
        return kitchenLon;
    }

    public Long getOrderId() {
        return orderId;
    }

    public List<OrderSequenceResponseDTO> getOrderSequence() {
        return orderSequence;
    }

    public String getTrackMessage() {
        return trackMessage;
    }

    /**
     * Can return null if setTrackable(null) was called, despite the false default.
     */
    public Boolean getTrackable() {
        return isTrackable;
    }

    public boolean isAddressChangeable() {
        return addressChangeable;
    }

    public void setAddressChangeable(boolean addressChangeable) {
        this.addressChangeable = addressChangeable;
    }

    public void setCurrentStatus(OrderStatusDto currentStatus) {
        this.currentStatus = currentStatus;
    }

    public void setDeliveryNearBy(Boolean deliveryNearBy) {
        this.deliveryNearBy = deliveryNearBy;
    }

    public void setDeliveryPersonInfoDTO(DeliveryPersonInfoDTO deliveryPersonInfoDTO) {
        this.deliveryPersonInfoDTO = deliveryPersonInfoDTO;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setDestination(OrderSequenceDestinationDTO destination) {
        this.destination = destination;
    }

    public void setEnableForTracking(Boolean enableForTracking) {
        this.enableForTracking = enableForTracking;
    }

    public void setEncodedPath(String encodedPath) {
        this.encodedPath = encodedPath;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public void setKitchenLat(String kitchenLat) {
        this.kitchenLat = kitchenLat;
    }

    public void setKitchenLon(String kitchenLon) {
        this.kitchenLon = kitchenLon;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setOrderSequence(List<OrderSequenceResponseDTO> orderSequence) {
        this.orderSequence = orderSequence;
    }

    public void setTrackMessage(String trackMessage) {
        this.trackMessage = trackMessage;
    }

    public void setTrackable(Boolean trackable) {
        isTrackable = trackable;
    }
}

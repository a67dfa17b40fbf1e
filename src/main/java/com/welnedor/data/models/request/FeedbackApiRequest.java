/*
 * Jackson-mapped feedback body: order id, two ratings, comments, the rater, a source, an address
 * and per-product ratings, each under a JSON key of its own name, and any null field is left out
 * of the body.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.AddressDTO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Rating and feedback for one delivered order. The four fields that CleverEventPushUtility
 * reads directly are public.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FeedbackApiRequest implements Serializable {

    /**
     * These four are reachable both as public fields and through the getters and setters; both
     * routes read and write the same field.
     */
    @JsonProperty("orderId")
    public Long orderId;

    /**
     * Boxed Integer ratings mean that a rating left unset is omitted rather than sent as 0.
     */
    @JsonProperty("foodRating")
    public Integer foodRating;

    @JsonProperty("deliveryRating")
    public Integer deliveryRating;

    @JsonProperty("comments")
    public String comments;

    @JsonProperty("ratedBy")
    private Long ratedBy;

    /**
     * source is stored as given, and this class sets no default for it.
     */
    @JsonProperty("source")
    private String source;

    @JsonProperty("address")
    private AddressDTO address;

    /**
     * Each OrderProduct carries one product's typeId and rating; a null list drops the key, while
     * an empty list is sent as [].
     */
    @JsonProperty("orderProducts")
    private ArrayList<OrderProduct> orderProducts;

    public FeedbackApiRequest() {
    }

    public Long getRatedBy() {
        return ratedBy;
    }

    public void setRatedBy(Long ratedBy) {
        this.ratedBy = ratedBy;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public AddressDTO getAddress() {
        return address;
    }

    /**
     * Stores the AddressDTO reference given, so later changes to that object show in this request.
     */
    public void setAddress(AddressDTO address) {
        this.address = address;
    }

    public ArrayList<OrderProduct> getOrderProducts() {
        return orderProducts;
    }

    public void setOrderProducts(ArrayList<OrderProduct> orderProducts) {
        this.orderProducts = orderProducts;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Integer getFoodRating() {
        return foodRating;
    }

    public void setFoodRating(Integer foodRating) {
        this.foodRating = foodRating;
    }

    public Integer getDeliveryRating() {
        return deliveryRating;
    }

    public void setDeliveryRating(Integer deliveryRating) {
        this.deliveryRating = deliveryRating;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}

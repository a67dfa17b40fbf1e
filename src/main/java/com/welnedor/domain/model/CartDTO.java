/*
 * Holds a cart as exchanged with the server through Jackson: the cart id, its line items and
 * freebie items, upsell products, payment options and details, an offer, a delivery estimate,
 * times and slot, two lists of additional products and a bank offer message. Every list field
 * starts as an empty list, so a reply that leaves a list out still gives callers a non-null list.
 * Object fields such as paymentDetails or offer stay null when absent. Unknown properties are
 * ignored, nulls are left out on write, and because the class is Serializable each nested object
 * must also be Serializable for Java serialization to succeed.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.data.models.response.AdditionalProductDTO;
import com.welnedor.data.models.response.DeliveryTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude (JsonInclude.Include.NON_NULL)
public class CartDTO implements Serializable {

    @JsonProperty("id")
    private Long id;

    // Declared as ArrayList rather than List, so getItems and setItems use ArrayList; an explicit
    // JSON null replaces the empty default with null.
    @JsonProperty("items")
    private ArrayList<CartItemDTO> items = new ArrayList<>();

    @JsonProperty("upsellProducts")
    private List<ProductDTO> upsellProducts = new ArrayList<>();

    @JsonProperty("paymentOptions")
    private List<String> paymentOptions = new ArrayList<>();

    @JsonProperty("paymentDetails")
    private OrderPaymentDetailsDTO paymentDetails;

    @JsonProperty("offer")
    private OfferDTO offer;

    // Primitive int, so a missing estimate becomes 0 and NON_NULL never omits it on write.
    @JsonProperty("deliveryEstimate")
    private int deliveryEstimate;

    @JsonProperty("deliveryTimes")
    private List<DeliveryTime> deliveryTimes = new ArrayList<>();

    @JsonProperty("dst")
    private DeliverySlotTiming deliverySlotTiming;

    // Freebies use the same CartItemDTO type as items but come from the separate key fi, which
    // keeps them apart from the paid items list.
    @JsonProperty("fi")
    private ArrayList<CartItemDTO> freebieItems = new ArrayList<>();

    // Key ap fills additionalProductDTOS and key apa fills additionalProductResultDTO; both lists
    // hold AdditionalProductDTO, so only the JSON key tells them apart.
    @JsonProperty("ap")
    private List<AdditionalProductDTO> additionalProductDTOS = new ArrayList<>();

    @JsonProperty("apa")
    private List<AdditionalProductDTO> additionalProductResultDTO = new ArrayList<>();

    @JsonProperty("bankOfferMessage")
    private BankOfferMessage bankOfferMessage;

    public List<AdditionalProductDTO> getAdditionalProductDTOS() {
        return additionalProductDTOS;
    }

    public List<AdditionalProductDTO> getAdditionalProductResultDTO() {
        return additionalProductResultDTO;
    }

    // Takes an ArrayList even though the field and getter use List, so a caller holding a plain
    // List must copy it into an ArrayList first.
    public void setAdditionalProductResultDTO(ArrayList<AdditionalProductDTO> additionalProductResultDTO) {
        this.additionalProductResultDTO = additionalProductResultDTO;
    }

    public void setAdditionalProductDTOS(List<AdditionalProductDTO> additionalProductDTOS) {
        this.additionalProductDTOS = additionalProductDTOS;
    }

    public ArrayList<CartItemDTO> getFreebieItems() {
        return freebieItems;
    }

    public void setFreebieItems(ArrayList<CartItemDTO> freebieItems) {
        this.freebieItems = freebieItems;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    // Returns the live list, not a copy, so changes made by callers alter this cart.
    public ArrayList<CartItemDTO> getItems() {
        return items;
    }

    public void setItems(ArrayList<CartItemDTO> items) {
        this.items = items;
    }

    public List<ProductDTO> getUpsellProducts() {
        return upsellProducts;
    }

    public void setUpsellProducts(List<ProductDTO> upsellProducts) {
        this.upsellProducts = upsellProducts;
    }

    public List<String> getPaymentOptions() {
        return paymentOptions;
    }

    public void setPaymentOptions(List<String> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public OrderPaymentDetailsDTO getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(OrderPaymentDetailsDTO paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public OfferDTO getOffer() {
        return offer;
    }

    public void setOffer(OfferDTO offer) {
        this.offer = offer;
    }

    public int getDeliveryEstimate() {
        return deliveryEstimate;
    }

    public void setDeliveryEstimate(int deliveryEstimate) {
        this.deliveryEstimate = deliveryEstimate;
    }

    public List<DeliveryTime> getDeliveryTimes() {
        return deliveryTimes;
    }

    public void setDeliveryTimes(List<DeliveryTime> deliveryTimes) {
        this.deliveryTimes = deliveryTimes;
    }

    public DeliverySlotTiming getDeliverySlotTiming() {
        return deliverySlotTiming;
    }

    public void setDeliverySlotTiming(DeliverySlotTiming deliverySlotTiming) {
        this.deliverySlotTiming = deliverySlotTiming;
    }

    public BankOfferMessage getBankOfferMessage() {
        return bankOfferMessage;
    }

    public void setBankOfferMessage(BankOfferMessage bankOfferMessage) {
        this.bankOfferMessage = bankOfferMessage;
    }

    @Override
    public String toString() {
        return "CartDTO{" +
                "id=" + id +
                ", items=" + items +
                ", upsellProducts=" + upsellProducts +
                ", paymentOptions=" + paymentOptions +
                ", paymentDetails=" + paymentDetails +
                ", offer=" + offer +
                ", deliveryEstimate=" + deliveryEstimate +
                ", deliveryTimes=" + deliveryTimes +
                ", deliverySlotTiming=" + deliverySlotTiming +
                ", freebieItems=" + freebieItems +
                ", additionalProductDTOS=" + additionalProductDTOS +
                ", additionalProductResultDTO=" + additionalProductResultDTO +
                ", bankOfferMessage=" + bankOfferMessage +
                '}';
    }
}

/*
 * Holds one order's full detail as exchanged in JSON: identifiers, customer, offer, money amounts,
 * taxes, addresses, delivery timing and attached popups. The accessors pass values through
 * unchanged, except four BigDecimal getters that round to two decimal places on every read. Money
 * is spread across int, float and BigDecimal fields with no arithmetic between them, so each
 * amount holds only what was set. Unknown keys are ignored on read and null members are dropped on
 * write, while primitive fields always appear in the output.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.DeliveryEstimateDTO;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.TaxDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class OrderInfoDetailDTO implements Serializable {

    @JsonProperty("id")
    private long id;

    @JsonProperty("kitchenId")
    private long kitchenId;

    @JsonProperty("user")
    private OrderUserDTO user;

    /**
     * Public as well as annotated, so outside code can assign it directly; setOrderRated is the
     * matching setter.
     */
    @JsonProperty("isOrderRated")
    public boolean isOrderRated;

    @JsonProperty("offerId")
    private long offerId;

    @JsonProperty("offerCode")
    private String offerCode;
    /**
     * Kitchen coordinates arrive under the short keys klon and klat and are kept as text, with no
     * parsing or range check.
     */
    @JsonProperty("klon")
    private String kitchenLong;

    @JsonProperty("klat")
    private String kitchenLat;

    /**
     * Stored as a primitive int while its getter and setter use Integer. A missing key leaves 0,
     * and passing null to the setter throws NullPointerException on unboxing.
     */
    @JsonProperty("amountToBeCollected")
    private int amountToBeCollected;

    @JsonProperty("onlineAmountPaid")
    private int onlineAmountPaid;

    @JsonProperty("status")
    private OrderStatusDto status;

    /**
     * These float amounts have binary floating-point precision, unlike the BigDecimal money fields
     * declared at the end of the class.
     */
    @JsonProperty("promoBalance")
    private float promoBalance;

    @JsonProperty("serviceTax")
    private float serviceTax;

    @JsonProperty("offerAmount")
    private float offerAmount;

    /**
     * With no annotation, Jackson finds this list through getItemInfoDetails and
     * setItemInfoDetails, so its JSON key is itemInfoDetails.
     */
    private List<OrderItemInfoDTO> itemInfoDetails;

    /**
     * The Java name differs from the JSON key promotedContents, and the setter accepts only an
     * ArrayList.
     */
    @JsonProperty("promotedContents")
    private ArrayList<MarketingPopupDTO> promotedContentDTOS;

    @JsonProperty("trackUrl")
    private String trackUrl;

    @JsonProperty("quizPopup")
    private MarketingPopupDTO quizPopup;

    /**
     * Separate from quizPopup even though both hold the same popup type; popup is the JSON key.
     */
    @JsonProperty("popup")
    private MarketingPopupDTO marketingPopupDTO;

    /**
     * A float total kept apart from the BigDecimal finalAmount and subTotal; nothing in this class
     * derives one from another.
     */
    @JsonProperty("totalAmount")
    private float totalAmount;

    @JsonProperty("externalOrderId")
    private String externalOrderId;

    @JsonProperty("playStoreMessage")
    private String playStoreMessage;

    @JsonProperty("vat")
    private float vat;


    @JsonProperty("taxDTO")
    private TaxDTO taxDTO;

    @JsonProperty("billingAddress")
    private AddressDTO billingAddress;

    @JsonProperty("shippingAddress")
    private AddressDTO shippingAddress;

    /**
     * The accessors are named getIsTrackable and setIsTrackable, so the property name matches the
     * isTrackable key.
     */
    @JsonProperty("isTrackable")
    private boolean isTrackable;

    /**
     * Unannotated, so Jackson maps it by its accessor names to the key deliveryPersonInfoDTO.
     */
    private DeliveryPersonInfoDTO deliveryPersonInfoDTO;

    @JsonProperty("deliveryEstimate")
    private DeliveryEstimateDTO deliveryEstimate;

    /**
     * The four Date fields carry no format annotation, so the mapper's own date settings decide
     * their JSON form.
     */
    @JsonProperty("createdAt")
    private Date createdAt;

    @JsonProperty("shippedTime")
    private Date shippedTime;

    @JsonProperty("deliveredTime")
    private Date deliveredTime;

    @JsonProperty("deliveryTime")
    private Date deliveryTime;

    /**
     * Boxes the int, so the result is never null.
     */
    public Integer getAmountToBeCollected() {
        return amountToBeCollected;
    }

    /**
     * Returns a value rounded to two places with half-down rounding and leaves the stored field as
     * set. For example, 1.005 becomes 1.00, 1.006 becomes 1.01 and 5 becomes 5.00. Jackson
     * serializes through this getter, so JSON output carries the rounded value. If the field was
     * set to null, this throws NullPointerException.
     */
    public BigDecimal getBankOffer() {
        return bankOffer.setScale(2, BigDecimal.ROUND_HALF_DOWN);
    }

    public AddressDTO getBillingAddress() {
        return billingAddress;
    }

    public String getChangeAddressMessage() {
        return changeAddressMessage;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getDeliveredTime() {
        return deliveredTime;
    }

    public DeliveryEstimateDTO getDeliveryEstimate() {
        return deliveryEstimate;
    }

    public DeliveryPersonInfoDTO getDeliveryPersonInfoDTO() {
        return deliveryPersonInfoDTO;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public String getExternalOrderId() {
        return externalOrderId;
    }

    /**
     * Uses the same two-place, half-down rounding as getBankOffer, applied to the final amount.
     */
    public BigDecimal getFinalAmount() {
        return finalAmount.setScale(2, BigDecimal.ROUND_HALF_DOWN);
    }

    public long getId() {
        return id;
    }

    public boolean getIsTrackable() {
        return isTrackable;
    }

    public List<OrderItemInfoDTO> getItemInfoDetails() {
        return itemInfoDetails;
    }

    public long getKitchenId() {
        return kitchenId;
    }

    public String getKitchenLat() {
        return kitchenLat;
    }

    public String getKitchenLong() {
        return kitchenLong;
    }

    public MarketingPopupDTO getMarketingPopupDTO() {
        return marketingPopupDTO;
    }

    public float getOfferAmount() {
        return offerAmount;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public long getOfferId() {
        return offerId;
    }

    public int getOnlineAmountPaid() {
        return onlineAmountPaid;
    }

    /**
     * Unlike the subtotal, final amount, wallet and bank-offer getters, this returns the stored
     * value without rescaling, so 5 stays 5.
     */
    public BigDecimal getPackagingCharges() {
        return packagingCharges;
    }

    public String getPlayStoreMessage() {
        return playStoreMessage;
    }

    public float getPromoBalance() {
        return promoBalance;
    }

    public ArrayList<MarketingPopupDTO> getPromotedContentDTOS() {
        return promotedContentDTOS;
    }

    public MarketingPopupDTO getQuizPopup() {
        return quizPopup;
    }

    public float getServiceTax() {
        return serviceTax;
    }

    public Date getShippedTime() {
        return shippedTime;
    }

    public AddressDTO getShippingAddress() {
        return shippingAddress;
    }

    /**
     * Returned unscaled, as with packaging charges.
     */
    public BigDecimal getShippingCharge() {
        return shippingCharge;
    }

    public OrderStatusDto getStatus() {
        return status;
    }

    /**
     * Rounded to two places, half-down, on each call, so a subtotal of 12.345 reads as 12.34.
     */
    public BigDecimal getSubTotal() {
        return subTotal.setScale(2, BigDecimal.ROUND_HALF_DOWN);
    }

    public TaxDTO getTaxDTO() {
        return taxDTO;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public OrderUserDTO getUser() {
        return user;
    }

    public float getVat() {
        return vat;
    }

    /**
     * Rounded like the other scaled getters; the default zero reads back as 0.00.
     */
    public BigDecimal getWalletAmountUsed() {
        return walletAmountUsed.setScale(2, BigDecimal.ROUND_HALF_DOWN);
    }

    /**
     * Backed by the short key ac; a missing key leaves false.
     */
    public boolean isAddressChangeable() {
        return addressChangeable;
    }

    /**
     * Reads the public field, whose setter is setOrderRated.
     */
    public boolean isOrderRated() {
        return isOrderRated;
    }

    public void setAddressChangeable(boolean addressChangeable) {
        this.addressChangeable = addressChangeable;
    }

    public void setAmountToBeCollected(Integer amountToBeCollected) {
        this.amountToBeCollected = amountToBeCollected;
    }

    public void setBankOffer(BigDecimal bankOffer) {
        this.bankOffer = bankOffer;
    }

    public void setBillingAddress(AddressDTO billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setChangeAddressMessage(String changeAddressMessage) {
        this.changeAddressMessage = changeAddressMessage;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeliveredTime(Date deliveredTime) {
        this.deliveredTime = deliveredTime;
    }

    public void setDeliveryEstimate(DeliveryEstimateDTO deliveryEstimate) {
        this.deliveryEstimate = deliveryEstimate;
    }

    public void setDeliveryPersonInfoDTO(DeliveryPersonInfoDTO deliveryPersonInfoDTO) {
        this.deliveryPersonInfoDTO = deliveryPersonInfoDTO;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setExternalOrderId(String externalOrderId) {
        this.externalOrderId = externalOrderId;
    }

    public void setFinalAmount(BigDecimal finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsTrackable(boolean isTrackable) {
        this.isTrackable = isTrackable;
    }

    public void setItemInfoDetails(List<OrderItemInfoDTO> itemInfoDetails) {
        this.itemInfoDetails = itemInfoDetails;
    }

    public void setKitchenId(long kitchenId) {
        this.kitchenId = kitchenId;
    }

    public void setKitchenLat(String kitchenLat) {
        this.kitchenLat = kitchenLat;
    }

    public void setKitchenLong(String kitchenLong) {
        this.kitchenLong = kitchenLong;
    }

    public void setMarketingPopupDTO(MarketingPopupDTO marketingPopupDTO) {
        this.marketingPopupDTO = marketingPopupDTO;
    }

    public void setOfferAmount(float offerAmount) {
        this.offerAmount = offerAmount;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    public void setOfferId(long offerId) {
        this.offerId = offerId;
    }

    public void setOnlineAmountPaid(int onlineAmountPaid) {
        this.onlineAmountPaid = onlineAmountPaid;
    }

    public void setOrderRated(boolean isOrderRated) {
        this.isOrderRated = isOrderRated;
    }

    public void setPackagingCharges(BigDecimal packagingCharges) {
        this.packagingCharges = packagingCharges;
    }

    public void setPlayStoreMessage(String playStoreMessage) {
        this.playStoreMessage = playStoreMessage;
    }

    public void setPromoBalance(float promoBalance) {
        this.promoBalance = promoBalance;
    }

    /**
     * Requires an ArrayList rather than any List, matching the field's declared type.
     */
    public void setPromotedContentDTOS(ArrayList<MarketingPopupDTO> promotedContentDTOS) {
        this.promotedContentDTOS = promotedContentDTOS;
    }

    public void setQuizPopup(MarketingPopupDTO quizPopup) {
        this.quizPopup = quizPopup;
    }

    public void setServiceTax(float serviceTax) {
        this.serviceTax = serviceTax;
    }

    public void setShippedTime(Date shippedTime) {
        this.shippedTime = shippedTime;
    }

    public void setShippingAddress(AddressDTO shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setShippingCharge(BigDecimal shippingCharge) {
        this.shippingCharge = shippingCharge;
    }

    public void setStatus(OrderStatusDto status) {
        this.status = status;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public void setTaxDTO(TaxDTO taxDTO) {
        this.taxDTO = taxDTO;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public void setUser(OrderUserDTO user) {
        this.user = user;
    }

    public void setVat(float vat) {
        this.vat = vat;
    }

    public void setWalletAmountUsed(BigDecimal walletAmountUsed) {
        this.walletAmountUsed = walletAmountUsed;
    }

    /**
     * These BigDecimal amounts start at zero, so a key missing from the JSON reads back as 0.00
     * through the scaling getters. An explicit JSON null replaces the zero and makes those getters
     * throw.
     */
    @JsonProperty("subTotal")
    private BigDecimal subTotal = BigDecimal.ZERO;

    @JsonProperty("finalAmount")
    private BigDecimal finalAmount = BigDecimal.ZERO;

    @JsonProperty("walletAmountUsed")
    private BigDecimal walletAmountUsed = BigDecimal.ZERO;

    @JsonProperty("bankOffer")
    private BigDecimal bankOffer = BigDecimal.ZERO;

    @JsonProperty("shippingCharge")
    private BigDecimal shippingCharge = BigDecimal.ZERO;

    @JsonProperty("packagingCharges")
    private BigDecimal packagingCharges = BigDecimal.ZERO;

    /**
     * Stored under the short key cam and holds whatever text was set; no code here links it to the
     * ac flag below.
     */
    @JsonProperty("cam")
    private String changeAddressMessage;

    @JsonProperty("ac")
    private boolean addressChangeable;
}

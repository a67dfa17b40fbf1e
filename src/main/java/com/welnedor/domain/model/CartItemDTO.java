/*
 * Holds a cart line that the app builds through its constructors and setters, and that Jackson
 * later reads back with the server's prices. Prices are whole Integers. Several fields have
 * getters only (totalSellingPrice, available, foodtype, freebieMessage, discountTags and the
 * timing list), so only Jackson sets them. Booleans and foodtype start at fixed defaults, because
 * primitives can never be null.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One line of the cart: a product with its add-ons and quantity. The cart screens build it locally
 * when a product is added; the validate-cart answer fills in the prices (sellingPrice and
 * totalPrice are per unit with add-ons, totalSellingPrice is for the whole line).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CartItemDTO implements Serializable {

    @JsonProperty("productId")
    private Long productId;

    @JsonProperty("productName")
    private String productName;

    /**
     * Boxed, so a line read without a quantity holds null, and unboxing it in arithmetic throws.
     */
    @JsonProperty("quantity")
    private Integer quantity;

    @JsonProperty("mrp")
    private Integer mrp;

    @JsonProperty("sellingPrice")
    private Integer sellingPrice;

    @JsonProperty("totalPrice")
    private Integer totalPrice;

    @JsonProperty("totalSellingPrice")
    private Integer totalSellingPrice;

    @JsonProperty("addons")
    private List<AddOnCartDTO> addons;

    /**
     * Its JSON key is ui, not upsaleItem, so an answer sets it only under that short key.
     */
    @JsonProperty("ui")
    private boolean upsaleItem;

    /**
     * Starts true, and Jackson overwrites it only when the property is present. A line whose JSON
     * has no visible key therefore stays visible.
     */
    @JsonProperty("visible")
    private boolean visible = true;

    /**
     * Same default as visible: a missing property means available.
     */
    @JsonProperty("available")
    private boolean available = true;

    /**
     * A primitive int, so a missing foodtype reads as 0, not null.
     */
    @JsonProperty("foodtype")
    private int foodtype;

    @JsonProperty("freebieMessage")
    private String freebieMessage;

    @JsonProperty("discountTags")
    private List<DiscountTag> discountTags;

    /**
     * Declared as ArrayList rather than List, so Jackson builds an ArrayList here and the getter
     * returns that concrete type.
     */
    @JsonProperty("productDeliveryTimingLiteDTOs")
    private ArrayList<ProductDeliveryTimingLiteDTO> productDeliveryTimingLiteDTOs;

    public CartItemDTO() {
        // Empty Constructor
    }

    /**
     * Boxes the int quantity, so this path never leaves quantity null. Null prices pass through as
     * null, and totalPrice, totalSellingPrice and addons stay null until they are set.
     */
    public CartItemDTO(String productName, Long productId, int quantity, Integer mrp,
                       Integer sellingPrice, boolean visible) {
        this.productName = productName;
        this.productId = productId;
        this.quantity = quantity;
        this.mrp = mrp;
        this.sellingPrice = sellingPrice;
        this.visible = visible;
    }

    /**
     * A cross-sell line passes upsaleItem true.
     */
    public CartItemDTO(String productName, Long productId, int quantity, Integer mrp,
                       Integer sellingPrice, boolean visible, boolean upsaleItem) {
        // Runs the six-argument constructor first, then marks the line. Passing false gives an
        // ordinary line, the same as the shorter constructor.
        this(productName, productId, quantity, mrp, sellingPrice, visible);
        this.upsaleItem = upsaleItem;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getMrp() {
        return mrp;
    }

    public Integer getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Integer sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public Integer getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Integer totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Integer getTotalSellingPrice() {
        return totalSellingPrice;
    }

    public List<AddOnCartDTO> getAddons() {
        return addons;
    }

    public void setAddons(List<AddOnCartDTO> addons) {
        this.addons = addons;
    }

    public boolean isUpsaleItem() {
        return upsaleItem;
    }

    public void setUpsaleItem(boolean upsaleItem) {
        this.upsaleItem = upsaleItem;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAvailable() {
        return available;
    }

    public int getFoodtype() {
        return foodtype;
    }

    public String getFreebieMessage() {
        return freebieMessage;
    }

    public List<DiscountTag> getDiscountTags() {
        return discountTags;
    }

    /**
     * Returns the list itself, so a caller's edits change this line.
     */
    public ArrayList<ProductDeliveryTimingLiteDTO> getProductDeliveryTimingLiteDTOs() {
        return productDeliveryTimingLiteDTOs;
    }
}

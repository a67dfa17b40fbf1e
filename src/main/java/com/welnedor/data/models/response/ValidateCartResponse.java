/*
 * Holds the result of validating a cart: the CartDTO, an AuthenticationRestError, offers, a
 * product map, a coupon count and several display strings. Most fields are bound to short JSON
 * keys that differ from their Java names, so the annotations, not the field names, define the wire
 * format. Reading ignores unknown keys and writing omits null fields. icsm is a primitive and can
 * never be null, so it is always written.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.CartDTO;
import com.welnedor.domain.model.ProductDTO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ValidateCartResponse
        implements Serializable {
    /**
     * Package-private unlike the other fields, but Jackson still binds it through the "offers" key
     * named by the annotation, and its getter and setter share that key.
     */
    @JsonProperty("offers")
    List<MarketingPopupDTO> bankOfferList;
    /**
     * Examples of the key mapping: "bsl" fills bmsmProductMap, "cc" fills couponCount, "ibp" fills
     * imageBasePath and "psc" fills psmc. A payload that used the Java names instead would have
     * those keys ignored as unknown.
     */
    @JsonProperty("bsl")
    private HashMap<String, ProductDTO> bmsmProductMap;
    @JsonProperty("cart")
    private CartDTO cart;
    /**
     * An Integer, so an absent "cc" key gives null rather than 0. Unboxing it into an int without
     * a check throws a NullPointerException.
     */
    @JsonProperty("cc")
    private Integer couponCount;
    @JsonProperty("csm")
    private String csm;
    @JsonProperty("deliveryText")
    private String deliveryText;
    /**
     * The class enforces no rule tying error to cart. Both can be filled, or both can be null.
     */
    @JsonProperty("error")
    private AuthenticationRestError error;
    @JsonProperty("icsm")
    private boolean icsm;
    @JsonProperty("ibp")
    private String imageBasePath;
    @JsonProperty("message")
    private String message;
    @JsonProperty("psm")
    private String psm;
    @JsonProperty("psc")
    private String psmc;
    @JsonProperty("wm")
    private String wm;

    public List<MarketingPopupDTO> getBankOfferList() {
        return bankOfferList;
    }

    public HashMap<String, ProductDTO> getBmsmProductMap() {
        return bmsmProductMap;
    }

    public CartDTO getCart() {
        return cart;
    }

    public Integer getCouponCount() {
        return couponCount;
    }

    public String getCsm() {
        return csm;
    }

    public String getDeliveryText() {
        return deliveryText;
    }

    public AuthenticationRestError getError() {
        return error;
    }

    public String getImageBasePath() {
        return imageBasePath;
    }

    public String getMessage() {
        return message;
    }

    public String getPsm() {
        return psm;
    }

    public String getPsmc() {
        return psmc;
    }

    public String getWm() {
        return wm;
    }

    public boolean isIcsm() {
        return icsm;
    }

    public void setBankOfferList(List<MarketingPopupDTO> bankOfferList) {
        this.bankOfferList = bankOfferList;
    }

    public void setBmsmProductMap(HashMap<String, ProductDTO> bmsmProductMap) {
        this.bmsmProductMap = bmsmProductMap;
    }

    public void setCart(CartDTO cartDTO) {
        cart = cartDTO;
    }

    public void setCouponCount(Integer couponCount) {
        this.couponCount = couponCount;
    }

    public void setCsm(String csm) {
        this.csm = csm;
    }

    public void setDeliveryText(String deliveryText) {
        this.deliveryText = deliveryText;
    }

    public void setError(AuthenticationRestError error) {
        this.error = error;
    }

    public void setIcsm(boolean isCSMShown) {
        this.icsm = isCSMShown;
    }

    public void setImageBasePath(String imageBasePath) {
        this.imageBasePath = imageBasePath;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPsm(String psm) {
        this.psm = psm;
    }

    public void setPsmc(String psmc) {
        this.psmc = psmc;
    }

    public void setWm(String wm) {
        this.wm = wm;
    }

    /**
     * Covers cart, error, imageBasePath, deliveryText and message only. cart and error print
     * through their own toString, and a null field prints as the text null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ValidateCartResponse{");
        sb.append("cart=")
                .append(cart);
        sb.append(", error=")
                .append(error);
        sb.append(", imageBasePath='")
                .append(imageBasePath).append('\'');
        sb.append(", deliveryText='")
                .append(deliveryText).append('\'');
        sb.append(", message='")
                .append(message).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

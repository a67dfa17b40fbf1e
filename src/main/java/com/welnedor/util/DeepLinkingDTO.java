/*
 * Plain bean that Jackson maps by the @JsonProperty keys: unknown keys are skipped on read and
 * null fields are left out on write, so only the values a target needs are carried. Every field is
 * a reference type, so a missing key stays null, and Serializable lets the whole object travel as
 * one Intent or Bundle extra.
 */
package com.welnedor.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Where a deep link, a push notification or a banner/popup call-to-action leads: the page id
 * (WelneDorConstant.DeepLinkPageId) and the values that page needs. It is filled from intent
 * extras and JSON under the same keys ("pageId", "categoryId", "productId", ...), and read from
 * the server as the "cta" object of banners and marketing popups.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeepLinkingDTO implements Serializable {

    /**
     * Kept as text; nothing here checks it against the known page ids.
     */
    @JsonProperty("pageId")
    private String pageId;

    /**
     * The category to scroll the menu to; the key is "categoryId".
     */
    @JsonProperty("categoryId")
    private String category;

    @JsonProperty("productId")
    private String productId;

    /**
     * WelneDorConstant.DeepLinkCartActions, for example "1" to add the product to the cart.
     */
    @JsonProperty("cartAction")
    private String cartAction;

    @JsonProperty("orderId")
    private String orderId;

    /**
     * Stored as raw text; neither link nor redirectUrl is parsed or checked in this class.
     */
    @JsonProperty("link")
    private String link;

    @JsonProperty("redirectUrl")
    private String redirectUrl;

    /**
     * Long rather than long, so an absent referrer is null and is dropped on write instead of
     * showing as 0.
     */
    @JsonProperty("referrerUserId")
    private Long referrerUserId;

    @JsonProperty("referralCode")
    private String referralCode;

    /**
     * The three lines are independent optional strings; with NON_NULL any unset one is omitted, so
     * line2 may be sent without line1.
     */
    @JsonProperty("line1")
    private String line1;

    @JsonProperty("line2")
    private String line2;

    @JsonProperty("line3")
    private String line3;

    /**
     * filterName and filterId are set separately; nothing here keeps them matching.
     */
    @JsonProperty("filterName")
    private String filterName;

    @JsonProperty("filterId")
    private String filterId;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * The accessor follows the Java field name, which differs from its JSON key.
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCartAction() {
        return cartAction;
    }

    public void setCartAction(String cartAction) {
        this.cartAction = cartAction;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * May return null; unboxing it into a long throws NullPointerException when no referrer was
     * given.
     */
    public Long getReferrerUserId() {
        return referrerUserId;
    }

    public void setReferrerUserId(Long referrerUserId) {
        this.referrerUserId = referrerUserId;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getLine3() {
        return line3;
    }

    public void setLine3(String line3) {
        this.line3 = line3;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterId() {
        return filterId;
    }

    /**
     * Like the other accessors, it neither trims nor validates its value.
     */
    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }
}

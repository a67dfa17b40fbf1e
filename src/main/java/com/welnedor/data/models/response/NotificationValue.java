/*
 * Maps one notification from JSON: display texts, an optional coupon, two Date values parsed with
 * the ObjectMapper's date settings, and a navigation target. The target is a numeric page id plus
 * a nested DeepLinkingDTO that Jackson builds from the "extraKeys" object. Every field is a
 * reference type, so anything omitted reads as null and is left out when written.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.util.DeepLinkingDTO;

import java.io.Serializable;
import java.util.Date;

/**
 * One notification or offer of the user: texts, picture, coupon code, dates, and the screen it
 * opens (pageId, with extra deep-link keys).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotificationValue implements Serializable {

    @JsonProperty("title")
    private String title;

    @JsonProperty("content")
    private String content;

    /**
     * The JSON key is spelled "imageURL" with capitals. It must match the incoming key exactly,
     * because Jackson's default property matching is case-sensitive.
     */
    @JsonProperty("imageURL")
    private String imageURL;

    @JsonProperty("coupon")
    private String coupon;

    /**
     * The getters hand out the stored Date instances, so mutating one changes this notification.
     */
    @JsonProperty("createdAt")
    private Date createdAt;

    @JsonProperty("expAt")
    private Date expAt;

    /**
     * A boxed Integer, where null means no target page, distinct from any number. Compare it with
     * equals rather than ==.
     */
    @JsonProperty("pageId")
    private Integer pageId;

    /**
     * Null when the notification carries no "extraKeys" object.
     */
    @JsonProperty("extraKeys")
    private DeepLinkingDTO extraKeys;

    public NotificationValue() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getExpAt() {
        return expAt;
    }

    public void setExpAt(Date expAt) {
        this.expAt = expAt;
    }

    public Integer getPageId() {
        return pageId;
    }

    public void setPageId(Integer pageId) {
        this.pageId = pageId;
    }

    public DeepLinkingDTO getExtraKeys() {
        return extraKeys;
    }

    public void setExtraKeys(DeepLinkingDTO extraKeys) {
        this.extraKeys = extraKeys;
    }
}

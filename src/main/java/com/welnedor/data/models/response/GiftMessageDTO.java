/*
 * Carries five display strings read from JSON. Each one is independent and may be null, and null
 * ones are dropped when the object is written back to JSON.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Texts and picture of a gift (the default message or the one of a received gift).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GiftMessageDTO implements Serializable {

    @JsonProperty("header")
    private String header;

    @JsonProperty("title")
    private String title;

    @JsonProperty("subTitle")
    private String subTitle;

    /**
     * Caption text for the picture, separate from the link held in imageUrl.
     */
    @JsonProperty("imageTitle")
    private String imageTitle;

    /**
     * A URL string passed through unchanged. Nothing here checks its form, so an image loader
     * receives whatever was sent.
     */
    @JsonProperty("imageUrl")
    private String imageUrl;

    public GiftMessageDTO() {
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

/*
 * Holds feedback response content parsed from short JSON keys: an image URL, a header, a service
 * message, an HTML body, an action text, a help-center flag and a list of products. Unknown keys
 * are skipped when parsing, and null fields are left out when writing. Each accessor returns or
 * stores the field directly.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.ProductDTO;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FeedbackResponseDTO implements Serializable {

    @JsonProperty(value = "img")
    private String imageUrl;

    @JsonProperty(value = "oh")
    private String offerHeader;

    @JsonProperty(value = "osm")
    private String offerServiceMessage;

    /**
     * Kept as an unparsed string; nothing in this class interprets the markup.
     */
    @JsonProperty(value = "ohtml")
    private String offerHTML;

    @JsonProperty(value = "ac")
    private String appropriateAction;

    /**
     * Initialised to false, so an absent "hc" reads as false. An explicit null in the payload
     * still replaces it with null, so unboxing getHelpCenter needs a guard.
     */
    @JsonProperty(value = "hc")
    private Boolean helpCenter = false;

    /**
     * The elements are full ProductDTO objects read from "pl".
     */
    @JsonProperty("pl")
    private List<ProductDTO> productLiteDTOList;

    private Boolean flag = false;

    public String getAppropriateAction() {
        return appropriateAction;
    }

    public Boolean getFlag() {
        return flag;
    }

    public Boolean getHelpCenter() {
        return helpCenter;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOfferHTML() {
        return offerHTML;
    }

    public String getOfferHeader() {
        return offerHeader;
    }

    public String getOfferServiceMessage() {
        return offerServiceMessage;
    }

    public List<ProductDTO> getProductLiteDTOList() {
        return productLiteDTOList;
    }

    public void setAppropriateAction(String appropriateAction) {
        this.appropriateAction = appropriateAction;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void setHelpCenter(Boolean helpCenter) {
        this.helpCenter = helpCenter;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOfferHTML(String offerHTML) {
        this.offerHTML = offerHTML;
    }

    public void setOfferHeader(String offerHeader) {
        this.offerHeader = offerHeader;
    }

    public void setOfferServiceMessage(String offerServiceMessage) {
        this.offerServiceMessage = offerServiceMessage;
    }

    public void setProductLiteDTOList(List<ProductDTO> productLiteDTOList) {
        this.productLiteDTOList = productLiteDTOList;
    }

    /**
     * Prints every field, including flag. Strings are single-quoted, so a null header appears as
     * offerHeader='null'.
     */
    @Override
    public String toString() {
        return "FeedbackResponseDTO{" +
                "flag=" + flag +
                ", offerHeader='" + offerHeader + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", offerServiceMessage='" + offerServiceMessage + '\'' +
                ", offerHTML='" + offerHTML + '\'' +
                ", appropriateAction='" + appropriateAction + '\'' +
                ", helpCenter=" + helpCenter +
                ", productLiteDTOList=" + productLiteDTOList +
                '}';
    }
}

/*
 * Jackson-mapped holder for a named collection of products, read from compact JSON keys. Besides
 * the products it carries an id, a scheduled date string, a sequence number and an optional
 * marketing popup. Unknown keys are skipped on read and null fields are left out on write, so a
 * partly filled object serializes to only the keys it has. State lives only in the fields, and the
 * accessors pass references in and out with no checks.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.data.models.response.MarketingPopupDTO;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomCollection implements Serializable {
    @JsonProperty("i")
    private Long id;
    @JsonProperty("n")
    private String name;
    @JsonProperty("sd")
    private String scheduledDate;
    @JsonProperty("sn")
    private Integer sequenceNumber;
    /**
     * The list is stored and returned as the same reference, so changes made through the getter
     * show up in this object.
     */
    @JsonProperty("pl")
    private ArrayList<ProductDTO> productLiteDTOList;

    @JsonProperty("popup")
    private MarketingPopupDTO marketingPopupDTO;

    public Long getId() {
        return id;
    }

    public MarketingPopupDTO getMarketingPopupDTO() {
        return marketingPopupDTO;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ProductDTO> getProductLiteDTOList() {
        return productLiteDTOList;
    }

    public String getScheduledDate() {
        return scheduledDate;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMarketingPopupDTO(MarketingPopupDTO marketingPopupDTO) {
        this.marketingPopupDTO = marketingPopupDTO;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductLiteDTOList(ArrayList<ProductDTO> productLiteDTOList) {
        this.productLiteDTOList = productLiteDTOList;
    }

    public void setScheduledDate(String scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String toString() {
        // Fields are printed in declaration order; the product list goes through
        // ArrayList.toString, which prints each element's own toString inside brackets.
        StringBuilder stringBuilder = new StringBuilder().append("CustomCollection{id=").append(this.id).append(", name='").append(this.name).append('\'').append(", scheduledDate='").append(this.scheduledDate).append('\'').append(", sequenceNumber=").append(this.sequenceNumber).append(", productLiteDTOList=").append(this.productLiteDTOList).append(", marketingPopupDTO=");
        MarketingPopupDTO popup = this.marketingPopupDTO;
        // A missing popup prints as the literal null instead of calling toString on it.
        stringBuilder.append(popup == null ? "null" : popup.toString()).append('}');
        return stringBuilder.toString();
    }
}

/*
 * Jackson-mapped cart line: the three JSON keys match the field names, unknown keys are ignored
 * when reading, and any field left null is omitted when writing.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One cart line sent with a catalogue or product-detail query, so that the server can price
 * the menu against what is already in the cart.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CatalougeItemRequestDTO implements Serializable {

    /**
     * All three fields are boxed, so a line with only productId 12 and quantity 2 set serializes
     * as {"productId":12,"quantity":2} with no sellingPrice key.
     */
    @JsonProperty("productId")
    private Long productId;

    @JsonProperty("quantity")
    private Integer quantity;

    @JsonProperty("sellingPrice")
    private Integer sellingPrice;

    /**
     * No-argument constructor that Jackson uses when reading JSON.
     */
    public CatalougeItemRequestDTO() {
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Integer sellingPrice) {
        this.sellingPrice = sellingPrice;
    }
}

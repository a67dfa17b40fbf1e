/*
 * One cart line sent in a request: product id, quantity, selling price, add-on list and an upsale
 * flag, each mapped to an explicit JSON key. NON_NULL drops the boxed fields and addons while they
 * are null. upsaleItem is a primitive, so it is always written, under "ui". toString leaves out
 * addons and the upsale flag.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.AddOnCartDTO;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CartItemRequestDTO implements Serializable {

    @JsonProperty("productId")
    private Long productId;

    @JsonProperty("quantity")
    private Integer quantity;

    @JsonProperty("sellingPrice")
    private Integer sellingPrice;

    @JsonProperty("addons")
    List<AddOnCartDTO> addons;

    public List<AddOnCartDTO> getAddons() {
        return addons;
    }

    /**
     * Jackson links this field to isUpsaleItem and setUpsaleItem by name, so the flag appears once
     * in the JSON, under the short key "ui".
     */
    @JsonProperty("ui")
    private boolean upsaleItem;

    {
        // The instance initializer sets the flag to false, so an item is not an upsale until
        // setUpsaleItem(true) is called.
        upsaleItem = false;
    }

    public Long getProductId() {
        return productId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Integer getSellingPrice() {
        return sellingPrice;
    }

    public boolean isUpsaleItem() {
        return upsaleItem;
    }

    public void setAddons(List<AddOnCartDTO> addons) {
        this.addons = addons;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setSellingPrice(Integer sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setUpsaleItem(boolean upsaleItem) {
        this.upsaleItem = upsaleItem;
    }

    @Override
    public String toString() {
        return "CartItemRequestDTO{" +
                "productId=" + productId +
                ", quantity=" + quantity +
                ", sellingPrice=" + sellingPrice +
                '}';
    }
}

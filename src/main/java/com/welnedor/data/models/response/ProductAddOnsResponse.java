/*
 * Holds one add-on group as Jackson reads it from a server answer, through the no-argument
 * constructor and the setters, skipping unknown properties on read and leaving null fields out on
 * write.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.ProductDTO;

import java.io.Serializable;
import java.util.List;

/**
 * One add-on group of a product: its name, SINGLE or MULTIPLE choice, the add-on products, and
 * which of them are preselected.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductAddOnsResponse implements Serializable {

    @JsonProperty("groupName")
    private String groupName;

    /**
     * Kept as a String and not an enum, so a group type the app does not expect is stored as it is
     * instead of failing the read.
     */
    @JsonProperty("groupType")
    private String groupType;

    /**
     * The getter returns this same list, not a copy, so a caller who edits it changes the group.
     */
    @JsonProperty("liteProducts")
    private List<ProductDTO> liteProducts;

    /**
     * A separate list from liteProducts, and nothing here keeps the two in step.
     */
    @JsonProperty("productIds")
    private List<Long> productIds;

    /**
     * Holds Long objects, so compare ids with equals; == only matches boxed values inside the
     * small cached range.
     */
    @JsonProperty("selectedProductIds")
    private List<Long> selectedProductIds;

    public ProductAddOnsResponse() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public List<ProductDTO> getLiteProducts() {
        return liteProducts;
    }

    public void setLiteProducts(List<ProductDTO> liteProducts) {
        this.liteProducts = liteProducts;
    }

    public List<Long> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<Long> productIds) {
        this.productIds = productIds;
    }

    public List<Long> getSelectedProductIds() {
        return selectedProductIds;
    }

    public void setSelectedProductIds(List<Long> selectedProductIds) {
        this.selectedProductIds = selectedProductIds;
    }
}

/*
 * Wraps any menu row in one class. type says which row it is, and so which payload to read: a
 * product, a promoted-content card or an explore section, alongside a category name and item
 * count. Fields the row does not use stay null, or 0 for the count, unless set. Every field has a
 * setter, so rows can be built in code as well as bound from JSON.
 */
package com.welnedor.domain.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.data.models.response.ExploreDTO;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.domain.model.ProductDTO;

import java.io.Serializable;

/**
 * One row of the menu list: a category header, a product (small, large), a promoted-content card or
 * an explore section; its type says which.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ItemModelMenu implements Serializable {

    /**
     * Null when unset, so code that switches on it must handle null; a switch on a null enum
     * throws NullPointerException.
     */
    @JsonProperty("type")
    private ItemType type;

    @JsonProperty("categoryName")
    private String categoryName;

    /**
     * A primitive int, so it is 0 when absent or never set.
     */
    @JsonProperty("noOfItemsInCategory")
    private int noOfItemsInCategory;

    @JsonProperty("productDTO")
    private ProductDTO productDTO;

    @JsonProperty("promotedContentDTO")
    private MarketingPopupDTO promotedContentDTO;

    @JsonProperty("exploreDTO")
    private ExploreDTO exploreDTO;

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getNoOfItemsInCategory() {
        return noOfItemsInCategory;
    }

    public void setNoOfItemsInCategory(int noOfItemsInCategory) {
        this.noOfItemsInCategory = noOfItemsInCategory;
    }

    public ProductDTO getProductDTO() {
        return productDTO;
    }

    public void setProductDTO(ProductDTO productDTO) {
        this.productDTO = productDTO;
    }

    public MarketingPopupDTO getPromotedContentDTO() {
        return promotedContentDTO;
    }

    public void setPromotedContentDTO(MarketingPopupDTO promotedContentDTO) {
        this.promotedContentDTO = promotedContentDTO;
    }

    public ExploreDTO getExploreDTO() {
        return exploreDTO;
    }

    public void setExploreDTO(ExploreDTO exploreDTO) {
        this.exploreDTO = exploreDTO;
    }
}

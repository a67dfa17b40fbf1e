/*
 * Describes one ordered item under short JSON keys: product, quantity, total price, an ad flag and
 * a nested list of add-on items of this same type, so items can nest to any depth. All fields are
 * boxed, so keys missing from the JSON stay null and are then left out on write.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.ProductDTO;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class OrderItemInfoDTO implements Serializable {

    @JsonProperty("p")
    private ProductDTO productLiteDTO;

    @JsonProperty("q")
    private Integer quantity;

    /**
     * Whole-number total; nothing here checks it against the quantity or the product.
     */
    @JsonProperty("tp")
    private Integer totalPrice;

    @JsonProperty("ad")
    private Boolean ad;

    /**
     * Self-referential list, and toString walks it recursively, so a deep add-on chain produces a
     * long string.
     */
    @JsonProperty("ado")
    private List<OrderItemInfoDTO> addONOrderItemInfoDTOS;


    public Boolean getAd() {
        return ad;
    }

    public List<OrderItemInfoDTO> getAddONOrderItemInfoDTOS() {
        return addONOrderItemInfoDTOS;
    }

    public ProductDTO getProductLiteDTO() {
        return productLiteDTO;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Integer getTotalPrice() {
        return totalPrice;
    }

    public void setAd(Boolean ad) {
        this.ad = ad;
    }

    public void setAddONOrderItemInfoDTOS(List<OrderItemInfoDTO> addONOrderItemInfoDTOS) {
        this.addONOrderItemInfoDTOS = addONOrderItemInfoDTOS;
    }

    public void setProductLiteDTO(ProductDTO productLiteDTO) {
        this.productLiteDTO = productLiteDTO;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setTotalPrice(Integer totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public String toString() {
        return "OrderItemInfoDTO{" +
                "productLiteDTO=" + productLiteDTO +
                ", quantity=" + quantity +
                ", totalPrice=" + totalPrice +
                ", ad=" + ad +
                ", addONOrderItemInfoDTOS=" + addONOrderItemInfoDTOS +
                '}';
    }
}

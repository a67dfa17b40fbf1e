/*
 * Extends CatalogueApiRequest with one more key, "productId"; the superclass constructor receives
 * the address, and this class stores only the product id.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.AddressDTO;

/**
 * Product-detail query: a catalogue query (address, cart items, collection) for one product.
 * Without an address the address is left out of the body.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductDetailApiRequest extends CatalogueApiRequest {

    @JsonProperty("productId")
    private Long productId;

    public ProductDetailApiRequest(Long productId) {
        // The cast makes the null resolve to the superclass constructor that takes an AddressDTO.
        super((AddressDTO) null);
        this.productId = productId;
    }

    /**
     * Passes the supplied address up to the superclass first, then stores the product id once the
     * superclass is set up.
     */
    public ProductDetailApiRequest(AddressDTO address, Long productId) {
        super(address);
        this.productId = productId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }
}

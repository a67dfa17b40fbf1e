/*
 * A serializable cart request: CartItemRequestDTO lines under "items", an optional OfferDTO under
 * "offer", and additional products under "apa". No constructor fills these fields, so each stays
 * null, and is left out of the JSON, until its setter runs. toString lists items and offer but not
 * the additional products.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.data.models.response.AdditionalProductDTO;
import com.welnedor.domain.model.OfferDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CartRequestDTO implements Serializable {

    @JsonProperty("items")
    private ArrayList<CartItemRequestDTO> items;

    @JsonProperty("offer")
    private OfferDTO offer;

    /**
     * The JSON key "apa" differs from the field and accessor name additionalProductDTO. Jackson
     * renames the whole property, so the getter does not add a second key.
     */
    @JsonProperty("apa")
    private List<AdditionalProductDTO> additionalProductDTO;


    public List<AdditionalProductDTO> getAdditionalProductDTO() {
        return additionalProductDTO;
    }

    public ArrayList<CartItemRequestDTO> getItems() {
        return items;
    }

    public OfferDTO getOffer() {
        return offer;
    }

    public void setAdditionalProductDTO(List<AdditionalProductDTO> additionalProductDTO) {
        this.additionalProductDTO = additionalProductDTO;
    }

    public void setItems(ArrayList<CartItemRequestDTO> items) {
        this.items = items;
    }

    public void setOffer(OfferDTO offer) {
        this.offer = offer;
    }

    @Override
    public String toString() {
        return "CartRequestDTO{" +
                "items=" + items +
                ", offer=" + offer +
                '}';
    }
}

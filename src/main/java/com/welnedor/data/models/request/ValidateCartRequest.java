/*
 * JSON request carrying a cart by id and items, with the delivery address and slot, a chosen
 * offer, a saved card, optional add-on selections and flags for wallet credit, offer removal and
 * upsell filtering. Unknown keys are skipped on read and null fields left out on write; the
 * primitive flags and the initialised items list are always written.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.OfferDTO;
import com.welnedor.domain.model.SavedCardDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ValidateCartRequest implements Serializable {
	@JsonProperty("address")
    private AddressDTO address;
	
	/**
	 * Primitive, so false when the key is missing.
	 */
	@JsonProperty("applyFreshmoney")
	private boolean applyFreshmoney;
	
	/**
	 * Starts true, so only an explicit false in the body turns it off.
	 */
	@JsonProperty("applyPromoFreshmoney")
	private boolean applyPromoFreshmoney = true;
	
	@JsonProperty("filterUpSale")
	private boolean filterUpSale = false;
	
	/**
	 * Travels under the key "addlProductSelection", not the field name; it has no default, so it
	 * stays null and is omitted unless sent.
	 */
	@JsonProperty("addlProductSelection")
    private Map<String, Boolean> cartClubSubscribeDTO;
	
	@JsonProperty("cartId")
	private Long cartId;
	
	/**
	 * Uses the short key "dsi", matching CreateOrderRequest.
	 */
	@JsonProperty("dsi")
	private String deliverySlotId;
	
	@JsonProperty("offer")
    private OfferDTO offer;
	
	@JsonProperty("removedOffer")
	private boolean removedOffer;
	
	@JsonProperty("savedCardDTO")
    private SavedCardDTO savedCardDTO;
	
	/**
	 * Starts empty, so it is written as [] rather than omitted; the setter stores the caller's
	 * list and the getter hands back the same list, so edits on either side show here.
	 */
	private ArrayList<CartItemRequestDTO> items = new ArrayList<CartItemRequestDTO>();
		
		
	public AddressDTO getAddress() {
		return address;
	}

	public Map<String, Boolean> getCartClubSubscribeDTO() {
		return cartClubSubscribeDTO;
	}

	public Long getCartId() {
		return cartId;
	}

	public String getDeliverySlotId() {
		return deliverySlotId;
	}

	public ArrayList<CartItemRequestDTO> getItems() {
		return items;
	}

	public OfferDTO getOffer() {
		return offer;
	}


	public SavedCardDTO getSavedCardDTO() {
		return savedCardDTO;
	}

	public boolean isApplyFreshmoney() {
		return applyFreshmoney;
	}

	public boolean isApplyPromoFreshmoney() {
		return applyPromoFreshmoney;
	}

	public boolean isFilterUpSale() {
		return filterUpSale;
	}


	public boolean isRemovedOffer() {
		return removedOffer;
	}


	public void setAddress(AddressDTO address) {
		this.address = address;
	}

	public void setApplyFreshmoney(boolean applyFreshmoney) {
		this.applyFreshmoney = applyFreshmoney;
	}

	public void setApplyPromoFreshmoney(boolean applyPromoFreshmoney) {
		this.applyPromoFreshmoney = applyPromoFreshmoney;
	}

	public void setCartClubSubscribeDTO(
			Map<String, Boolean> cartClubSubscribeDTO) {
		this.cartClubSubscribeDTO = cartClubSubscribeDTO;
	}

	public void setCartId(Long cartId) {
		this.cartId = cartId;
	}

	public void setDeliverySlotId(String deliverySlotId) {
		this.deliverySlotId = deliverySlotId;
	}

	public void setFilterUpSale(boolean filterUpSale) {
		this.filterUpSale = filterUpSale;
	}

	public void setItems(ArrayList<CartItemRequestDTO> items) {
		this.items = items;
	}

	public void setOffer(OfferDTO offer) {
		this.offer = offer;
	}



	public void setRemovedOffer(boolean removedOffer) {
		this.removedOffer = removedOffer;
	}

	public void setSavedCardDTO(SavedCardDTO savedCardDTO) {
		this.savedCardDTO = savedCardDTO;
	}
}

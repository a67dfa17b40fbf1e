/*
 * A serializable catalogue request holding cart items, an address, a collection id and a user id.
 * Both constructors start cartItems as an empty list, so NON_NULL writes it as [] rather than
 * leaving it out. collectionId stays null, and is omitted, until setCollectionId is called.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.AddressDTO;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CatalogueApiRequest implements Serializable {

    @JsonProperty("cartItems")
    private ArrayList<CatalougeItemRequestDTO> cartItems;

    private AddressDTO address;
    private Long collectionId;
    private Long userId;

    /**
     * This constructor leaves userId null, so the user id is missing from the serialised request.
     */
    public CatalogueApiRequest(AddressDTO address) {
        this.cartItems = new ArrayList<>();
        setAddress(address);
    }


    /**
     * The primitive userId is boxed when passed to setUserId, so this constructor never leaves
     * userId null; a value of 0 is sent as 0.
     */
    public CatalogueApiRequest(AddressDTO address, long userId) {
        this.cartItems = new ArrayList<>();
        setAddress(address);
        setUserId(userId);
    }

    public AddressDTO getAddress() {
        return address;
    }

    /**
     * Returns the stored list itself, so items added to it by the caller are included when the
     * request is serialised.
     */
    public ArrayList<CatalougeItemRequestDTO> getCartItems() {
        return cartItems;
    }

    public Long getCollectionId() {
        return collectionId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setAddress(AddressDTO address) {
        this.address = address;
    }

    public void setCartItems(ArrayList<CatalougeItemRequestDTO> cartItems) {
        this.cartItems = cartItems;
    }

    public void setCollectionId(Long collectionId) {
        this.collectionId = collectionId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }



}

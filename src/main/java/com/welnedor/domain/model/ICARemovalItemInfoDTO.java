/*
 * Pairs a cart item with a show flag. The fields are package-private, so classes in this package
 * can set them without going through the setters.
 */
package com.welnedor.domain.model;

import java.io.Serializable;

public class ICARemovalItemInfoDTO implements Serializable {
    CartItemDTO cartItemDTO;
    boolean isShow;

    public CartItemDTO getCartItemDTO() {
        return this.cartItemDTO;
    }

    public boolean isShow() {
        return this.isShow;
    }

    public void setCartItemDTO(CartItemDTO cartItemDTO) {
        this.cartItemDTO = cartItemDTO;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * The cart item is printed through its own toString, or as null when it is unset.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ICARemovalItemInfoDTO{isShow=");
        stringBuilder.append(this.isShow);
        stringBuilder.append(", cartItemDTO=");
        stringBuilder.append(this.cartItemDTO);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}

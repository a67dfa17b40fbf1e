/*
 * Click callbacks from catalogue product rows, each given the row's adapter position.
 */
package com.welnedor.presentation.view.adapter.menu.catalogvviewholders;

import com.welnedor.presentation.view.widget.CustomNumberButton;

public interface CatalogProductItemAction {
    void pdpAction(int position);
    void play(int position);
    void addToCart(CustomNumberButton button, int position);
}

/*
 * Shows every visible cart line of one product, one line per set of add-ons, so each can be
 * lowered or removed through ProductCustomizationRemoveItemAdapter. The list is built from
 * CartManager's cart before the adapter is created and is rebuilt when the adapter asks. The
 * adapter gets the fragment itself, which lets it call getRelatedProductItemsList and
 * getPCRelatedItemArrayList.
 */
package com.welnedor.presentation.view.fragment.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.view.adapter.menucart.ProductCustomizationRemoveItemAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;

import java.util.ArrayList;

/**
 * Lists the cart lines of one customised product (one line per set of add-ons) so the user can
 * lower or remove each; ProductCustomizationRemoveItemAdapter sends the changes. Opened by
 * MainActivity.showProductCustomizationRemoveItemFragment when a customised product's count is
 * lowered from the menu.
 */
public class ProductCustomizationRemoveItemFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = ProductCustomizationRemoveItemFragment.class.getName();

    private ProductDTO productItem;
    /**
     * Each rebuild assigns a new list instead of changing this one, so anything holding the
     * earlier list has to fetch the new one through getPCRelatedItemArrayList.
     */
    private ArrayList<CartItemDTO> pcRelatedItemArrayList = new ArrayList<>();

    public void setProductItem(ProductDTO productItem) {
        this.productItem = productItem;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_customization_remove_item, container, false);
        TextView tvProductName = view.findViewById(R.id.tv_pc_remove_product_name);
        if (productItem != null) {
            tvProductName.setText(productItem.getSubTitle());
        }
        view.findViewById(R.id.tv_pc_remove_back).setOnClickListener(this);
        RecyclerView rvItems = view.findViewById(R.id.rv_pc_remove_items);
        rvItems.setLayoutManager(new LinearLayoutManager(mParentActivity));
        // Runs before the adapter is created, so the adapter starts with the current lines.
        getRelatedProductItemsList();
        rvItems.setAdapter(new ProductCustomizationRemoveItemAdapter(mParentActivity, pcRelatedItemArrayList, this));
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, getString(R.string.clever_product_customization_remove));
        return view;
    }

    /**
     * Rebuilds the list from the cart: the visible lines of this product. The adapter calls it
     * after a line is removed.
     */
    public void getRelatedProductItemsList() {
        ArrayList<CartItemDTO> related = new ArrayList<>();
        // The cart is read only when getSaveCart() is non-null. Otherwise no lines are listed.
        ArrayList<CartItemDTO> cartItems = AppUtility.getBeanFactory().getCartManager().getSaveCart() != null
                ? AppUtility.getBeanFactory().getCartManager().getCart() : null;
        // A missing product, a product without an id, or a missing cart leaves the list empty.
        if (productItem != null && productItem.getId() != null && cartItems != null) {
            for (CartItemDTO cartItem : cartItems) {
                // Hidden lines and lines of other products are left out. Matching is by product id
                // only, so every add-on variant of the product is listed.
                if (cartItem.isVisible() && productItem.getId().equals(cartItem.getProductId())) {
                    related.add(cartItem);
                }
            }
        }
        pcRelatedItemArrayList = related;
    }

    public ArrayList<CartItemDTO> getPCRelatedItemArrayList() {
        return pcRelatedItemArrayList;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pc_remove_back) {
            mParentActivity.onBackPressed();
        }
    }
}

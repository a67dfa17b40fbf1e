/*
 * Builds a product's add-on picker and adds the product with the chosen add-ons to the cart. The
 * adapter reports choices through three callbacks: single-choice picks go into a map keyed per
 * group, and ticks and unticks in the multiple-choice groups go into a map keyed by product id.
 * Each change recomputes the price shown on the add button. On add, the merged choices become
 * AddOnCartDTOs that are attached to the product only for the CartManager.addProduct call. The
 * menu and product screens are told to refresh after the call and again whenever the view is
 * destroyed.
 */
package com.welnedor.presentation.view.fragment.product;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.response.ProductAddOnsResponse;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddOnCartDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.adapter.menucart.PCAddOnMultiOptionAdapterVariant;
import com.welnedor.presentation.view.adapter.menucart.PCAddOnSingleAdapterVariant;
import com.welnedor.presentation.view.adapter.menucart.ProductCustomizationAddOnAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user choose a product's add-ons, one per single-choice group and any number in the
 * other groups, and adds the product with them to the cart. Opened by
 * MainActivity.showProductCustomizationFragment with the add-on groups from CartManager.getAddOn.
 */
public class ProductCustomizationFragment extends BaseFragment implements View.OnClickListener,
        PCAddOnMultiOptionAdapterVariant.PizzaAddOnHolder.OnAddOnChecked,
        PCAddOnSingleAdapterVariant.PizzaAddOnHolder.OnAddOnChecked,
        ProductCustomizationAddOnAdapter.ProductAddOnHolder.OnClickPosition {

    public static final String TAG = ProductCustomizationFragment.class.getName();

    /**
     * Replaced by setAddons, which must run before onCreateView because the adapter is built from
     * this list there.
     */
    private List<ProductAddOnsResponse> addons = new ArrayList<>();
    private ProductDTO productItem;
    /**
     * The choice of each single-choice group, keyed by the group's product ids.
     */
    private final Map<String, ProductDTO> singleSelections = new LinkedHashMap<>();
    /**
     * The ticked add-ons of the multiple-choice groups, keyed by product id.
     */
    private final Map<Long, ProductDTO> multiSelections = new LinkedHashMap<>();
    private TextView tvAddItem;
    private long mLastAddClickTime = 0;

    public void setAddons(List<ProductAddOnsResponse> addons, ProductDTO productItem) {
        // A null list becomes empty, so the adapter always receives a list.
        this.addons = addons != null ? addons : new ArrayList<ProductAddOnsResponse>();
        this.productItem = productItem;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_customization, container, false);
        TextView tvProductName = view.findViewById(R.id.tv_pc_product_name);
        if (productItem != null) {
            tvProductName.setText(productItem.getSubTitle());
        }
        tvAddItem = view.findViewById(R.id.tv_pc_add_item);
        tvAddItem.setOnClickListener(this);
        view.findViewById(R.id.tv_pc_back).setOnClickListener(this);
        RecyclerView rvAddOns = view.findViewById(R.id.rv_pc_addons);
        rvAddOns.setLayoutManager(new LinearLayoutManager(mParentActivity));
        rvAddOns.setAdapter(new ProductCustomizationAddOnAdapter(addons, mParentActivity, this, this, this));
        // Sets the button to the base price before anything is chosen.
        updateTotal();
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, getString(R.string.clever_product_customization));
        return view;
    }

    @Override
    public void onChecked(ProductDTO productDTO, String type) {
        if (productDTO != null) {
            multiSelections.put(productDTO.getId(), productDTO);
            updateTotal();
        }
    }

    @Override
    public void onUnChecked(ProductDTO productDTO, String type) {
        if (productDTO != null) {
            multiSelections.remove(productDTO.getId());
            updateTotal();
        }
    }

    @Override
    public void onSingleChecked(List<Long> productIds, ProductDTO productDTO, String type) {
        if (productDTO != null) {
            // The group key is the list's text, such as "[11, 12]". When the list is null, the
            // type is used instead, and a null type gives "null". No callback removes a
            // single-choice pick, so it can only be swapped.
            singleSelections.put(productIds != null ? productIds.toString() : String.valueOf(type), productDTO);
            updateTotal();
        }
    }

    @Override
    public void onClickPos(int path) {
    }

    /**
     * Single-choice picks come first, then the ticked add-ons, each in insertion order.
     */
    private List<ProductDTO> getSelectedAddOns() {
        List<ProductDTO> selected = new ArrayList<>(singleSelections.values());
        selected.addAll(multiSelections.values());
        return selected;
    }

    /**
     * The product's price plus the price of every chosen add-on.
     */
    public int getTotalPrice() {
        // A missing price counts as 0. A product at 200 with add-ons at 40 and 30 gives 200 + 40 +
        // 30 = 270.
        int total = productItem != null && productItem.getPrice() != null ? productItem.getPrice() : 0;
        for (ProductDTO addOn : getSelectedAddOns()) {
            if (addOn.getPrice() != null) {
                total += addOn.getPrice();
            }
        }
        return total;
    }

    private void updateTotal() {
        // Choices can arrive before the button exists or after it is cleared, so the label is
        // updated only when it is present.
        if (tvAddItem != null) {
            tvAddItem.setText(getString(R.string.pc_add_item, AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(getTotalPrice()))));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pc_back) {
            mParentActivity.onBackPressed();
        } else if (v.getId() == R.id.tv_pc_add_item) {
            bottomButtonClicked();
        }
    }

    /**
     * Adds the product with the chosen add-ons as its own cart line (the cart keys a line by
     * product and add-ons), then closes the screen and refreshes the menu and product screens.
     */
    @Override
    public void bottomButtonClicked() {
        // A missing product or a tap within one second of the last one does nothing.
        if (productItem == null || SystemClock.elapsedRealtime() - mLastAddClickTime < 1000) {
            return;
        }
        mLastAddClickTime = SystemClock.elapsedRealtime();
        // The tap time is already recorded, so a tap refused here also blocks the next second of
        // taps.
        if (!mParentActivity.isMerlinsBeard()) {
            return;
        }
        List<AddOnCartDTO> cartAddOns = new ArrayList<>();
        for (ProductDTO addOn : getSelectedAddOns()) {
            AddOnCartDTO addOnCartDTO = new AddOnCartDTO();
            addOnCartDTO.setId(addOn.getId());
            addOnCartDTO.setProductName(addOn.getSubTitle());
            addOnCartDTO.setSubTitle(addOn.getSubTitle());
            cartAddOns.add(addOnCartDTO);
        }
        // The add-ons are set only for the add call, so the catalogue's product keeps none.
        List<AddOnCartDTO> previousAddOns = productItem.getAddons();
        // The previous add-ons are restored as soon as addProduct returns, not in the callbacks.
        productItem.setAddons(cartAddOns);
        showProgressView();
        mParentActivity.vibrate();
        AppUtility.getBeanFactory().getCartManager().addProduct(productItem, new CallBack() {
            @Override
            public void onSuccess(Object object) {
                hideProgressView();
                ValidateCartResponse response = (ValidateCartResponse) object;
                // A cart error is shown, but the screens are still refreshed and this screen is
                // still closed.
                if (response != null && response.getError() != null && response.getError().getMessage() != null) {
                    mParentActivity.cartErrorHandler(response.getError());
                }
                refreshScreens();
                // Goes back only if this screen is still attached and on top, so a user who has
                // already moved on is not sent back from another screen.
                if (isAdded() && mParentActivity.getCurrentFragment() == ProductCustomizationFragment.this) {
                    mParentActivity.onBackPressed();
                }
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                hideProgressView();
                // On failure the screen stays open with its choices, so the user can try again.
                refreshScreens();
                if (authenticationRestError != null) {
                    mParentActivity.cartErrorHandler(authenticationRestError);
                }
            }
        });
        productItem.setAddons(previousAddOns);
        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Product customised", productItem.getSubTitle());
    }

    /**
     * However the screen is left (added or backed out of), the menu redraws the row that opened it,
     * which is still showing its loader.
     */
    @Override
    public void onDestroyView() {
        // After a successful add, the screens are refreshed twice: once in the callback and once
        // here when the view goes away.
        super.onDestroyView();
        refreshScreens();
    }

    private void refreshScreens() {
        // The same refresh event goes to both the menu and the product detail screen.
        LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));
        LocalMessageManager.getInstance().send(R.id.msg_product_detail_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));
    }
}

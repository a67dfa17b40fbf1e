/*
 * Shows the upsell products of the current validated cart as a list with a Done button labelled
 * with the cart total. Each product's quantity comes from the shared saved-items map by product
 * id, and is zero when the id is absent. setMenuModel and setMenuViewController must be called
 * before the view is created: the header reads the model, and without a controller no adapter is
 * built. refresh rebuilds the list from the latest cart and flags the menu for refreshing. Done
 * always sends the menu and product-detail refresh messages; close sends them only after a
 * refresh; and the back key sends them while this fragment is current.
 */
package com.welnedor.presentation.view.fragment.product;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.view.adapter.menucart.NewUpsellInlineAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.presentation.view.widget.SpacesItemDecoration;
import com.welnedor.presentation.viewcontroller.MenuViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.Map;

public class InlineUpsellFragment extends BaseFragment implements View.OnClickListener, NewUpsellInlineAdapter.OnProductUpdate {

	public static final String TAG = InlineUpsellFragment.class.getName();
	public static final String TAG_ScreenName = "Inline crossell";
	private TextView txtHeader;
	private TextView txtCloseButton;
	private WelneDorTextViewSemiBold bottomButton;
	private RecyclerView recyclerCrossSell;
	private NewUpsellInlineAdapter newupsellInlineAdapter;
	private ValidateCartResponse validateCartResponse;
	private ProductDTO menuModel;
	private MenuViewController menuViewController;
	/**
	 * Set by refresh; makes the close button send the refresh messages.
	 */
	private boolean isMenuRefreshRequired;

	/**
	 * Reads the cart at construction; updateCrossSellFromCart reads it again each time the list is
	 * built.
	 */
	public InlineUpsellFragment() {
		validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();
	}

	private void initBackPressListener() {

		// getView is null before onCreateView or after the view is destroyed, and in that case no
		// key listener is set.
		final View view = getView();

		if (view == null) {
			return;
		}

		// The root view must be focusable in touch mode and hold focus to receive key events such
		// as back.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (mParentActivity.getCurrentFragment() != null &&
					mParentActivity.getCurrentFragment() instanceof InlineUpsellFragment) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						refreshMenu();
						// Returning false leaves the back press unconsumed, so normal back
						// navigation still runs after the refresh messages are sent.
						return false;
					}
				}
				return false;
			}
		});
	}

	private void initialize(final View view) {

		txtHeader = (TextView) view.findViewById(R.id.inline_crossell_header);
		txtCloseButton = (TextView) view.findViewById(R.id.close);
		bottomButton = (WelneDorTextViewSemiBold) view.findViewById(R.id.bottombutton);
		recyclerCrossSell = (RecyclerView) view.findViewById(R.id.rv_inline_cross_sell);
		// setMenuModel must have been called before this point, or getSubTitle throws a
		// NullPointerException.
		txtHeader.setText(getMenuModel().getSubTitle());
		updateCrossSellFromCart();
		txtCloseButton.setOnClickListener(this);
		bottomButton.setOnClickListener(this);
	}

	private void refreshMenu() {
		LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));
		LocalMessageManager.getInstance().send(R.id.msg_product_detail_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));
	}

	private void updateCrossSellFromCart() {
		validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();
		// With no cart or no upsell products, clearAlltoMenu is called and nothing is bound.
		if (validateCartResponse.getCart() == null || !CollectionUtils.isNotEmpty(validateCartResponse.getCart().getUpsellProducts())) {
			mParentActivity.clearAlltoMenu();
			return;
		}
		ArrayList<ProductDTO> newUpSellProductLis = new ArrayList<>();
		final Map<String, CartItemDTO> modifiedProductsMap = AppUtility.getSharedState().getSavedItemsMap();

		for (ProductDTO menuModel : validateCartResponse.getCart().getUpsellProducts()) {
			// Quantities are written onto the cart's own ProductDTO objects; for example, a saved
			// quantity of 2 under id 15 sets 2, and a product missing from the map gets 0.
			if (modifiedProductsMap.containsKey(menuModel.getId().toString())) {
				menuModel.setQuantity(modifiedProductsMap.get(menuModel.getId().toString()).getQuantity());
			} else {
				menuModel.setQuantity(0);
			}


			newUpSellProductLis.add(menuModel);
		}

		// The first call with a controller builds the adapter, layout manager and spacing; later
		// calls only replace the values, so the spacing decoration is added once.
		if (newupsellInlineAdapter != null) {
			newupsellInlineAdapter.setValues(newUpSellProductLis);

		} else if (getMenuViewController() != null) {

			newupsellInlineAdapter = new NewUpsellInlineAdapter(mParentActivity, newUpSellProductLis, getMenuViewController(), this);
			recyclerCrossSell.setLayoutManager(new LinearLayoutManager(mParentActivity));
			recyclerCrossSell.setHasFixedSize(true);
			final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dimen_10_dp);
			recyclerCrossSell.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
			recyclerCrossSell.setAdapter(newupsellInlineAdapter);
		}

		// The label is set only when the integer part of the total is zero or more; otherwise the
		// previous text stays.
		if (validateCartResponse.getCart().getPaymentDetails().getTotalAmount().intValue() >= 0) {
			bottomButton.setText(String.format("Done - %s", AppUtility.addRuppeSymbolWithOutSpace("" + validateCartResponse.getCart().getPaymentDetails().getTotalAmount())));
		}
	}

	private void viewUpdateOnExp() {
		bottomButton.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.rectangle_gradient_orange_button_theme));
	}

	public ProductDTO getMenuModel() {
		return menuModel;
	}

	public void setMenuModel(ProductDTO menuModel) {
		this.menuModel = menuModel;
	}

	public MenuViewController getMenuViewController() {
		return menuViewController;
	}

	public void setMenuViewController(MenuViewController menuViewController) {
		this.menuViewController = menuViewController;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close) {
			mParentActivity.onBackPressed();
			// Refresh messages are sent on close only if refresh ran while this screen was
			// showing.
			if (isMenuRefreshRequired) {
				refreshMenu();
			}
			CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "dismiss inline cross sell", "inline cross sell");
		} else if (v.getId() == R.id.bottombutton) {
			refreshMenu();
			mParentActivity.onBackPressed();
			CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "cross-sell done", "inline cross sell");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inline_crosssell, container, false);
		initialize(view);
		viewUpdateOnExp();
		return view;
	}

	@Override
	public void refresh() {
		// Flags that cart contents may have changed, so that closing this screen refreshes the
		// menu.
		isMenuRefreshRequired = true;
		updateCrossSellFromCart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Attached in onResume, after onCreateView, so getView returns the view.
		initBackPressListener();
	}

}

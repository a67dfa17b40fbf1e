/*
 * Shows cart items as rows, each with the product name, its add-on names and a quantity stepper
 * limited to 0–15, and turns stepper changes into cart manager calls. Each view holder sets its
 * stepper listener once. The listener looks up the row's item by adapter position and picks a
 * branch. An increase calls addCartItemCall unless the stored quantity is already 15. A decrease
 * to zero on the only row asks for confirmation, then removes the item and leaves the screen. Any
 * other decrease removes the item at zero, or else sends the new value. The cart callbacks hide
 * the loaders and broadcast menu refresh messages, and after a removal the rows come from the
 * fragment's list.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddOnCartDTO;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.product.ProductCustomizationRemoveItemFragment;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.widget.NumberButton;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.List;

public class ProductCustomizationRemoveItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backs the rows and is read by the stepper listener at event time. It is replaced by
     * setValues and after each successful removal, so a listener always sees the current list
     * rather than the one present at bind time.
     */
    ArrayList<CartItemDTO> cartItemDTOArrayList;
    /**
     * Source of the refreshed item list after a successful removal; see removeCartItemCall.
     */
    ProductCustomizationRemoveItemFragment productCustomizationRemoveItemFragment;
    MainActivity mParentActivity;

    /**
     * References are stored as passed; a null list is allowed and yields zero rows.
     */
    public ProductCustomizationRemoveItemAdapter(MainActivity parentActivity, ArrayList<CartItemDTO> cartItemDTOArrayList,ProductCustomizationRemoveItemFragment productCustomizationRemoveItemFragment) {
        this.mParentActivity = parentActivity;
        this.productCustomizationRemoveItemFragment = productCustomizationRemoveItemFragment;
        this.cartItemDTOArrayList = cartItemDTOArrayList;
    }

    @Override
    public int getItemCount() {
        return cartItemDTOArrayList != null ? cartItemDTOArrayList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so after a removal the ids of all later rows shift by
        // one.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder Holder, int position) {
        if (Holder instanceof ProductCustomizationRemoveItemViewHolder) {
            final ProductCustomizationRemoveItemViewHolder holder = (ProductCustomizationRemoveItemViewHolder) Holder;
            CartItemDTO cartItemDTO = cartItemDTOArrayList.get(position);
            // The quantity is shown as text; with a stored quantity of 3 the stepper reads "3".
            holder.quantityButton.setNumber(String.valueOf("" + cartItemDTO.getQuantity()));
            // The upper bound of 15 matches the quantity check in the stepper listener, which
            // shows the bulk-order dialog instead of adding.
            int Min_range = 0, Max_range = 15;
            holder.quantityButton.setRange(Min_range, Max_range);
            holder.tvPcDishName.setText(cartItemDTO.getProductName());
            // Both add-on views are hidden first because holders are recycled; they are shown
            // again only when this item has add-ons.
            holder.tvPcNoOfAddons.setVisibility(View.GONE);
            holder.tvPcAddonsNames.setVisibility(View.GONE);
            List<AddOnCartDTO> addOnCartDTOList = cartItemDTO.getAddons();
            if (CollectionUtils.isNotEmpty(addOnCartDTOList)) {
                ArrayList<String> addonsName = new ArrayList<>();
                for (AddOnCartDTO addOnCartDTO : addOnCartDTOList) {
                    addonsName.add(addOnCartDTO.getProductName());
                }
                // With add-ons named "Cheese" and "Olives" this row reads "2 ADD ONS :" and
                // "Cheese | Olives".
                holder.tvPcNoOfAddons.setText(addonsName.size() + " ADD ONS :");
                holder.tvPcAddonsNames.setText(StringUtils.join(addonsName, " | "));
                holder.tvPcNoOfAddons.setVisibility(View.VISIBLE);
                holder.tvPcAddonsNames.setVisibility(View.VISIBLE);
            }
            holder.quantityButton.setCartButtonVariant(true);
            // Clears any spinner left on a recycled holder by a cart call started for another row.
            holder.quantityButton.hideInlineLoader();

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_product_customization_removal, null);
        return new ProductCustomizationRemoveItemViewHolder(view);
    }

    /**
     * Swaps in a new list and redraws every row.
     */
    public void setValues(ArrayList<CartItemDTO> cartItemDTOArrayList) {
        this.cartItemDTOArrayList = cartItemDTOArrayList;
        notifyDataSetChanged();
    }

    /**
     * The listener is created once per holder in the constructor, not per bind, so it must not
     * capture a bound item and resolves it from getAdapterPosition instead.
     */
    public class ProductCustomizationRemoveItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvPcDishName;
        public final TextView tvPcNoOfAddons;
        public final TextView tvPcAddonsNames;
        public final NumberButton quantityButton;

        public ProductCustomizationRemoveItemViewHolder(View itemView) {
            super(itemView);
            tvPcDishName = itemView.findViewById(R.id.tv_pc_dish_name);
            tvPcNoOfAddons = itemView.findViewById(R.id.tv_pc_no_of_addons);
            tvPcAddonsNames = itemView.findViewById(R.id.tv_pc_addons_names);
            quantityButton = itemView.findViewById(R.id.quantity_pc);
            quantityButton.setOnValueChangeListener(new NumberButton.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberButton numberPicker, int oldValue, int newValue) {
                    //Touch Events Listener
                    final ProductCustomizationRemoveItemViewHolder holder = ProductCustomizationRemoveItemViewHolder.this;
                    final int adapterPosition = holder.getAdapterPosition();
                    // NO_POSITION means the row has been removed or is pending layout, so the
                    // event is dropped.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final CartItemDTO cartItemDTO = cartItemDTOArrayList.get(adapterPosition);
                    // Increase branch: here vibration and the cart call both happen only when
                    // isMerlinsBeard returns true, while the decrease branch vibrates before that
                    // check.
                    if (newValue > oldValue) {
                        if (mParentActivity.isMerlinsBeard()) {
                            mParentActivity.vibrate();
                            // The stored quantity is checked, not newValue. If the stored quantity
                            // is 15, the dialog shows and no call is made. If it is 14 and the new
                            // value is 15, the add still goes through.
                            if (cartItemDTO.getQuantity() >= 15) {
                                AppPopupDialogAction.getAppPopupDialogAction().showBulkOrderDialog(mParentActivity, new UserActionListener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @TargetApi(Build.VERSION_CODES.M)
                                    @Override
                                    public void onConfirm() {
                                        // Confirming the bulk-order dialog hands off to the
                                        // activity's phone call for bulk orders; cancelling does
                                        // nothing.
                                        mParentActivity.callPhoneBulkOrder();
                                    }
                                });
                                return;
                            }
                            // The loader is shown before the asynchronous call; both cart
                            // callbacks hide it again.
                            holder.quantityButton.showInlineLoader();
                            addCartItemCall(cartItemDTO, newValue, holder.quantityButton);
                        }
                    } else {
                        mParentActivity.vibrate();
                        if (mParentActivity.isMerlinsBeard()) {
                            // Reaching zero on the only remaining row would empty the list, so
                            // removal is confirmed first. Removal on this path passes isViewHide
                            // true, which closes the screen on success.
                            if (newValue == 0 && cartItemDTOArrayList.size() == 1) {
                                holder.quantityButton.showInlineLoader();
                                //showRemoveItemDialog
                                StringBuilder contentSb = new StringBuilder();
                                contentSb.append(FMApplication.getContext().getResources().getString(R.string.are_u_sure_u_want_to_remove_this_item)).append(cartItemDTO.getProductName().trim());
                                new MaterialDialog.Builder(mParentActivity)
                                        .content(contentSb)
                                        .cancelable(false)
                                        .negativeText("Cancel")
                                        .negativeColor(Color.parseColor("#1f1f1f"))
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                holder.quantityButton.hideInlineLoader();
                                                // Cancel makes no cart call; it clears the loader
                                                // and puts the stepper back to 1.
                                                holder.quantityButton.setNumber("1");
                                                dialog.dismiss();
                                            }
                                        })
                                        .positiveText(FMApplication.getContext().getResources().getString(R.string.remove))
                                        .positiveColor(Color.parseColor("#ED3030"))
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Progress bar, removal and dismissal happen only
                                                // when isMerlinsBeard returns true here.
                                                if (mParentActivity.isMerlinsBeard()) {
                                                    mParentActivity.showProgressBar();
                                                    removeCartItemCall(cartItemDTO, holder.quantityButton, true);
                                                    dialog.dismiss();
                                                }
                                            }

                                        })
                                        .show();
                            } else {
                                holder.quantityButton.showInlineLoader();
                                // With other rows remaining, zero removes the item without
                                // confirmation and keeps the screen open. A value of 2 after 3
                                // instead passes 2 to addCartItemCall.
                                if (newValue == 0) {
                                    removeCartItemCall(cartItemDTO, holder.quantityButton, false);
                                } else {
                                    addCartItemCall(cartItemDTO, newValue, holder.quantityButton);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onMaxRangeReached(NumberButton numberPicker) {
                    // Fired by the stepper at its upper bound; offers the same bulk-order dialog
                    // as the quantity check above.
                    AppPopupDialogAction.getAppPopupDialogAction().showBulkOrderDialog(mParentActivity, new UserActionListener() {
                        @Override
                        public void onCancel() {
                        }

                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onConfirm() {
                            mParentActivity.callPhoneBulkOrder();
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends the item and the new stepper value to the cart manager. On success the menu and
     * product detail screens are told to refresh, the stepper loader and the activity progress bar
     * are hidden, and a product event is pushed. On failure the loader and progress bar are hidden
     * and the activity's own refreshMenu runs.
     */
    final void addCartItemCall(final CartItemDTO cartItemDTO, int quantity, final NumberButton quantityButton) {
        AppUtility.getBeanFactory().getCartManager().addCartItem(cartItemDTO, quantity, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                refreshMenu();
                quantityButton.hideInlineLoader();
                mParentActivity.hideProgressBar();
                CleverEventPushUtility.getCleverEventPushUtility().triggerOnProductUserEvent(mParentActivity, "Product deleted", AppUtility.getProductDTO(cartItemDTO), AppUtility.checkForOrderType(cartItemDTO), String.valueOf(0),"Menu catalog",false);
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                quantityButton.hideInlineLoader();
                mParentActivity.refreshMenu();
                mParentActivity.hideProgressBar();
            }
        });
    }

    final void refreshMenu() {
        // Two messages with the same payload go to two receivers, one for the menu list and one
        // for the product detail screen.
        LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));
        LocalMessageManager.getInstance().send(R.id.msg_product_detail_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));
    }

    /**
     * After a removal the list is fetched again from the fragment, because the removed line's
     * position is no longer valid. On failure the loaders are cleared and the rows are redrawn
     * from the stored quantities.
     */
    final void removeCartItemCall(final CartItemDTO cartItemDTO, final NumberButton quantityButton, final boolean isViewHide) {
        AppUtility.getBeanFactory().getCartManager().removeCartItem(cartItemDTO, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                // The fragment method runs before its list is read back, so the adapter takes the
                // list as it stands once that call returns.
                productCustomizationRemoveItemFragment.getRelatedProductItemsList();
                cartItemDTOArrayList = productCustomizationRemoveItemFragment.getPCRelatedItemArrayList();
                notifyDataSetChanged();
                quantityButton.hideInlineLoader();
                mParentActivity.hideProgressBar();
                refreshMenu();
                // isViewHide is true only on the confirmed last-row path, so only that removal
                // leaves the screen.
                if (isViewHide)
                    mParentActivity.onBackPressed();
                CleverEventPushUtility.getCleverEventPushUtility().triggerOnProductUserEvent(mParentActivity, "Product deleted", AppUtility.getProductDTO(cartItemDTO), AppUtility.checkForOrderType(cartItemDTO), String.valueOf(0),"Menu catalog",false);
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                quantityButton.hideInlineLoader();
                mParentActivity.hideProgressBar();
                // The list is left unchanged, so redrawing puts each stepper back to its stored
                // quantity.
                notifyDataSetChanged();
            }
        });
    }


}

/*
 * Binds the cart list to rows and turns quantity changes on a row into cart updates. Each
 * CartItemDTO becomes a freebie row if it carries a freebie message, otherwise an editable cart
 * row with a NumberButton. Binding fills price, food-type icon, add-ons and tag views from the
 * item and the current clock time. Quantity changes go to CartViewController, and its callbacks
 * refresh the row price and the activity menu. The values list is shared with the caller and
 * replaced through setValues, which rebinds every row.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddOnCartDTO;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.DiscountTag;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.ProductDeliveryTimingLiteDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.widget.NumberButton;
import com.welnedor.presentation.viewcontroller.CartViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Row positions index directly into values, so the list must not change between a notify and the
 * binds that follow it.
 */
public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for rows that can be edited, built by CartViewHolder.
     */
    private final static int TYPE_NORMAL_CART_ITEM = 0;
    /**
     * View type for rows whose item has a non-null freebie message, built by FreebieViewHolder.
     */
    private final static int TYPE_FREEBIE_ITEM = 1;

    /**
     * Hosts the dialogs, progress bar, vibration and menu refresh that quantity changes trigger.
     */
    MainActivity mParentActivity;
    /**
     * Backing list for all rows; may be null, which getItemCount treats as an empty cart.
     */
    ArrayList<CartItemDTO> values;
    /**
     * Performs add, remove and cart lookups; the last-item check reads its cart.
     */
    CartViewController cartViewController;

    /**
     * The list is kept by reference, so later changes the caller makes to it show up on the next
     * bind.
     */
    public CartAdapter(MainActivity parentActivity, ArrayList<CartItemDTO> values, CartViewController cartViewController) {
        this.mParentActivity = parentActivity;
        this.values = values;
        this.cartViewController = cartViewController;
    }

    /**
     * Converts the current local time to minutes since midnight and checks it against each window,
     * with the start inclusive and the end exclusive. For example, 14:30 gives 14*60+30 = 870,
     * which falls inside a window of 840 to 900 but not inside 900 to 960. A null list or no
     * matching window returns false.
     */
    private boolean checkDeliveryCondition(ArrayList<ProductDeliveryTimingLiteDTO> productDeliveryTimings) {
        Calendar calendar = Calendar.getInstance();
        int timeInMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60;
        timeInMinutes += calendar.get(Calendar.MINUTE);


        if (productDeliveryTimings != null) {
            for (ProductDeliveryTimingLiteDTO productDelivery : productDeliveryTimings) {
                if ((productDelivery.getStartTime() <= timeInMinutes) && (timeInMinutes < productDelivery.getEndTime()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the "order now" string when a delivery window is open right now, otherwise the "pre
     * order" string; used only as a label for analytics events.
     */
    final String checkForOrderType(final CartItemDTO cartItem) {
        String value = FMApplication.getContext().getResources().getString(R.string.order_now);
        if (!checkDeliveryCondition(cartItem.getProductDeliveryTimingLiteDTOs())) {
            value = FMApplication.getContext().getResources().getString(R.string.pre_order);
        }
        return value;
    }

    /**
     * Builds a minimal product holding only name (as subtitle), unit selling price and id, enough
     * for the analytics event payload.
     */
    final ProductDTO getProductDTO(final CartItemDTO cartItem) {
        final ProductDTO product = new ProductDTO();
        product.setSubTitle(cartItem.getProductName());
        product.setPrice(cartItem.getSellingPrice());
        product.setId(cartItem.getProductId());
        return product;

    }

    /**
     * A non-null freebie message alone decides the type, even an empty one; price and quantity are
     * not consulted.
     */
    @Override
    public int getItemViewType(int position) {
        CartItemDTO item = values.get(position);
        if (item.getFreebieMessage() != null) {
            return TYPE_FREEBIE_ITEM;
        }
        else {
            return TYPE_NORMAL_CART_ITEM;
        }
    }

    /**
     * Freebie rows get a separate layout without a quantity button, so quantity listeners exist
     * only on CartViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_FREEBIE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_cart_freebie_item, null);
            return new FreebieViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_cart_item, null);
            return new CartViewHolder(view);
        }
    }

    /**
     * The id is the position, so a row's id changes whenever items above it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every view a row may show is reset here first, because recycled holders keep the visibility
     * left by their previous item.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder cartItemHolder, int position) {

        if (cartItemHolder instanceof CartViewHolder) {
            final CartViewHolder holder = (CartViewHolder) cartItemHolder;

            final CartItemDTO cartItem = values.get(position);

            final NumberButton quantityButton = holder.quantityButton;
            View tvFreshClub = holder.tvFreshClub;
            View tvNewUser = holder.tvNewUser;
            View viewClubDivider = holder.viewClubDivider;
            View viewNewUserDivider = holder.viewNewUserDivider;
            TextView availTextView = holder.availTextView;
            TextView tvAddOns = holder.tvAddOns;
            View llTags = holder.llTags;

            // Both dividers start hidden and are shown further down only when two adjacent tags
            // are both visible.
            viewClubDivider.setVisibility(View.GONE);
            viewNewUserDivider.setVisibility(View.GONE);

            // Concatenation turns the Integer quantity into text; it must be bound before setRange
            // so the button starts at the stored quantity.
            final String value = ""+cartItem.getQuantity();

            quantityButton.setNumber(value);
            // Caps the button at 15; going past it fires onMaxRangeReached in the holder's
            // listener instead of a value change.
            quantityButton.setRange(0, 15);

            // Price is drawn from the item's totals; the listeners call showPrice again after each
            // cart call finishes.
            showPrice(cartItem, holder);
            // Codes 0, 1 and 2 pick veg, egg and non-veg icons; any other code leaves the icon the
            // recycled view already had.
            switch (cartItem.getFoodtype()) {
                case 0:
                    holder.foodtype.setImageResource(R.drawable.ic_veg);
                    break;
                case 1:
                    holder.foodtype.setImageResource(R.drawable.ic_egg);
                    break;
                case 2:
                    holder.foodtype.setImageResource(R.drawable.ic_nonveg);
                    break;

            }

            holder.dishName.setText(cartItem.getProductName());

            // Hidden by default so a recycled row does not keep the previous item's add-ons when
            // this item has none.
            tvAddOns.setVisibility(View.GONE);
            List<AddOnCartDTO> list = cartItem.getAddons();
            if (CollectionUtils.isNotEmpty(list)) {

                ArrayList<String> addOnList = new ArrayList<>();

                Iterator itr = list.iterator();
                while (itr.hasNext()) {
                    AddOnCartDTO obj = (AddOnCartDTO) itr.next();
                    addOnList.add(obj.getProductName());
                }
                // The add-on names are joined by commas and shown only when the joined text is not
                // blank, e.g. "Cheese, Mayo".
                if (StringUtils.isNotBlank(AppUtility.getCommaSeparatedString(addOnList))) {
                    tvAddOns.setVisibility(View.VISIBLE);
                    tvAddOns.setText(AppUtility.getCommaSeparatedString(addOnList));
                }
            }

            quantityButton.setCartButtonVariant(true);
            quantityButton.hideInlineLoader();

            List<DiscountTag> discountTags = cartItem.getDiscountTags();
            // Tags are hidden first and then turned on by each matching tag, so duplicate tags
            // have no further effect.
            tvFreshClub.setVisibility(View.GONE);
            tvNewUser.setVisibility(View.GONE);
            if (discountTags != null) {
                for (DiscountTag discountTag : cartItem.getDiscountTags()) {

                    if (discountTag == DiscountTag.PRIME) {
                        tvFreshClub.setVisibility(View.VISIBLE);
                    }

                    if (discountTag == DiscountTag.NEW_USER) {
                        tvNewUser.setVisibility(View.VISIBLE);
                    }
                }
                // The club divider sits between the two tags and is shown only when both PRIME and
                // NEW_USER are present.
                if (tvFreshClub.getVisibility() == View.VISIBLE && tvNewUser.getVisibility() == View.VISIBLE) {
                    viewClubDivider.setVisibility(View.VISIBLE);
                }

            }

            // Outside every delivery window the row shows the next delivery time instead.
            final boolean inDeliveryTiming = checkDeliveryCondition(cartItem.getProductDeliveryTimingLiteDTOs());
            if (!inDeliveryTiming) {
                String nextDeliveryTime = AppHelper.getAppHelper().nextDeliverTime(cartItem.getProductDeliveryTimingLiteDTOs());

                // The new-user divider separates the new-user tag from the delivery text, so it is
                // shown only on this branch.
                if (tvNewUser.getVisibility() == View.VISIBLE) {
                    viewNewUserDivider.setVisibility(View.VISIBLE);
                }

                availTextView.setVisibility(View.VISIBLE);
                // When no next time can be worked out the text view is hidden again, leaving only
                // the tags.
                if (nextDeliveryTime != null) {
                    availTextView.setText(String.format("From %s", nextDeliveryTime));
                } else {
                    availTextView.setVisibility(View.GONE);
                }

            } else {
                availTextView.setVisibility(View.GONE);
            }

            // The tag container is shown only if at least one of its three children is visible, so
            // an untagged item in its window shows no empty strip.
            llTags.setVisibility(View.GONE);
            if (tvFreshClub.getVisibility() == View.VISIBLE || tvNewUser.getVisibility() == View.VISIBLE || availTextView.getVisibility() == View.VISIBLE) {
                llTags.setVisibility(View.VISIBLE);
            }

        }
        else if (cartItemHolder instanceof FreebieViewHolder) {
            // Freebie rows show quantity and price as plain text and have no listener, so the user
            // cannot edit them.
            FreebieViewHolder holder = (FreebieViewHolder) cartItemHolder;
            CartItemDTO cartItem = values.get(position);

            switch (cartItem.getFoodtype()) {
                case 0:
                    holder.foodtype.setImageResource(R.drawable.ic_veg);
                    break;
                case 1:
                    holder.foodtype.setImageResource(R.drawable.ic_egg);
                    break;
                case 2:
                    holder.foodtype.setImageResource(R.drawable.ic_nonveg);
                    break;
                // Unlike the normal row, an unknown food type hides the icon.
                default:
                    holder.foodtype.setVisibility(View.GONE);
            }

            holder.dishName.setText(cartItem.getProductName());
            holder.message.setText(cartItem.getFreebieMessage());

            String quantity = String.valueOf(cartItem.getQuantity());
            holder.quantity.setText(quantity);

            // The price reads "free" unless the item has a positive selling price, in which case
            // that unit price is shown with the rupee symbol.
            String price = FMApplication.getContext().getResources().getString(R.string.free);
            holder.totalPrice.setText(price);

            if (cartItem.getSellingPrice() != null && cartItem.getSellingPrice() > 0) {
                holder.totalPrice.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(cartItem.getSellingPrice())));
            }
        }
    }

    /**
     * Number of rows in the cart list.
     *
     * @return size of the cart item list, or 0 when there is none
     */
    @Override
    public int getItemCount() {
        if (values != null) {
            return values.size();
        }
        return 0;

    }

    /**
     * Fills the final price and, when there is a saving, a struck-through MRP total. It tries the
     * item's total selling price first, then falls back to unit prices times quantity, logging an
     * analytics event for each fallback. For example, a total selling price of 200 with MRP 120
     * and quantity 2 shows 200 and a struck 240, since 240 > 200.
     */
    final void showPrice(final CartItemDTO cartItem, final CartViewHolder holder) {
        // The MRP view is hidden first and shown again only when the chosen branch finds a saving.
        holder.mrp.setVisibility(View.GONE);
        // In this branch the MRP comparison also unboxes quantity, so it expects a non-null
        // quantity whenever MRP is set.
        Integer sellingPrice = cartItem.getTotalSellingPrice();
        TextView finalPrice = holder.finalPrice;
        TextView mrp = holder.mrp;
        if (sellingPrice != null) {
            finalPrice.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(cartItem.getTotalSellingPrice())));

            if (cartItem.getMrp() != null && (cartItem.getMrp() * (cartItem.getQuantity())) > cartItem.getTotalSellingPrice()) {
                mrp.setVisibility(View.VISIBLE);
                mrp.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(cartItem.getMrp() * (cartItem.getQuantity()))));
                mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

        } else if ((cartItem.getMrp() != null) && (cartItem.getTotalPrice() != null) && (cartItem.getQuantity() != null)) {
            // First fallback, used when the total selling price is null but MRP, total price and
            // quantity are set; final price is total price times quantity.
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "totalSellingPrice null");

            finalPrice.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(cartItem.getTotalPrice() * (cartItem.getQuantity()))));

            // Both sides are multiplied by the same quantity, so the struck MRP appears only when
            // unit MRP exceeds total price, assuming a positive quantity.
            if ((cartItem.getMrp() * (cartItem.getQuantity())) > (cartItem.getTotalPrice() * cartItem.getQuantity())) {
                mrp.setVisibility(View.VISIBLE);
                mrp.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(cartItem.getMrp() * (cartItem.getQuantity()))));
                mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

        } else if ((cartItem.getSellingPrice() != null) && (cartItem.getTotalPrice() != null) && (cartItem.getQuantity() != null)) {
            // Second fallback: MRP is absent, so the unit selling price times quantity becomes the
            // struck reference when it exceeds total price times quantity.
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "totalSellingPrice null, mrp null");

            finalPrice.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(cartItem.getTotalPrice() * (cartItem.getQuantity()))));
            if ((cartItem.getSellingPrice() * (cartItem.getQuantity())) > (cartItem.getTotalPrice() * cartItem.getQuantity())) {
                mrp.setVisibility(View.VISIBLE);
                mrp.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(cartItem.getSellingPrice() * (cartItem.getQuantity()))));
                mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

        } else {
            // With none of the needed prices present, nothing is written, and the price view keeps
            // whatever text it already had.
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "totalSellingPrice null, mrp null, sellingPrice null, totalPrice=null");
        }
    }

    /**
     * Replaces the backing list and rebinds every row; passing null empties the list through
     * getItemCount.
     */
    public void setValues(ArrayList<CartItemDTO> values) {
        this.values = values;
        notifyDataSetChanged();
    }

    /**
     * Wires the quantity listener once per holder. The listener looks the item up again on every
     * change, so it acts on whichever item the holder is currently bound to.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {

        public final TextView dishName;
        public final TextView availTextView;
        public final TextView finalPrice;
        public final TextView mrp;
        public final ImageView foodtype;
        public final NumberButton quantityButton;
        public final TextView tvAddOns;
        public final TextView tvFreshClub;
        public final TextView tvNewUser;
        public final LinearLayout llTags;
        public final View viewClubDivider;
        public final View viewNewUserDivider;

        public CartViewHolder(View view) {
            super(view);
            mrp = (TextView) view.findViewById(R.id.tv_product_mrp);
            RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
            quantityButton = (NumberButton) view.findViewById(R.id.quantity_cart);
            tvFreshClub = (TextView) view.findViewById(R.id.tv_fresh_club);
            tvNewUser = (TextView) view.findViewById(R.id.tv_new_user);
            dishName = (TextView) view.findViewById(R.id.dish_name);
            availTextView = (TextView) view.findViewById(R.id.delivery_timing);
            finalPrice = (TextView) view.findViewById(R.id.tv_final_price);
            foodtype = (ImageView) view.findViewById(R.id.item_foodtype);
            tvAddOns = (TextView) view.findViewById(R.id.tv_addOns);
            viewClubDivider = (View) view.findViewById(R.id.view_club_divider);
            viewNewUserDivider = (View) view.findViewById(R.id.view_new_user_divider);
            llTags = (LinearLayout) view.findViewById(R.id.ll_tags);

            // Captured so the anonymous listener can read the holder's current adapter position
            // and views.
            final CartViewHolder holder = this;
            quantityButton.setOnValueChangeListener(new NumberButton.OnValueChangeListener() {
                @Override
                public void onMaxRangeReached(NumberButton view) {
                    AppPopupDialogAction.getAppPopupDialogAction().showBulkOrderDialog(mParentActivity, new UserActionListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onConfirm() {
                            mParentActivity.callPhoneBulkOrder();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void onValueChange(NumberButton view, int oldValue, final int newValue) {

                    // A holder that is being removed or not yet laid out has no position, and
                    // indexing values with NO_POSITION would throw.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Read fresh from values because the holder may have been rebound to another
                    // item since it was created.
                    final CartItemDTO cartItem = values.get(holder.getAdapterPosition());

                    if (mParentActivity.isMerlinsBeard()) {
                        // Increases go through addToCart with the new quantity; decreases and
                        // removals are in the else branch below.
                        if (newValue > oldValue) {
                            if (mParentActivity.isMerlinsBeard()) {
                                mParentActivity.vibrate();
                                // This compares the stored quantity before the change, so a cart
                                // that already holds 15 gets the bulk dialog and no add request.
                                if (cartItem.getQuantity() >= 15) {
                                    AppPopupDialogAction.getAppPopupDialogAction().showBulkOrderDialog(mParentActivity, new UserActionListener() {
                                        @Override
                                        @TargetApi(Build.VERSION_CODES.M)
                                        public void onConfirm() {
                                            mParentActivity.callPhoneBulkOrder();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });

                                    return;
                                }

                                // The inline loader stays visible until addToCart reports success
                                // or failure.
                                holder.quantityButton.showInlineLoader();
                                // Success and failure run the same steps: hide the loader, redraw
                                // the price from cartItem, refresh the menu and hide the progress
                                // bar.
                                cartViewController.addToCart(cartItem, newValue, new CallBack() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        holder.quantityButton.hideInlineLoader();

                                        showPrice(cartItem, holder);
                                        mParentActivity.refreshMenu();
                                        mParentActivity.hideProgressBar();
                                    }

                                    @Override
                                    public void onFailure(AuthenticationRestError authenticationRestError) {
                                        holder.quantityButton.hideInlineLoader();

                                        showPrice(cartItem, holder);
                                        mParentActivity.refreshMenu();
                                        mParentActivity.hideProgressBar();
                                    }
                                });
                                // Event position is 1-based, so the first row reports "1".
                                CleverEventPushUtility.getCleverEventPushUtility().triggerOnProductUserEvent(mParentActivity, "Product added", getProductDTO(cartItem), checkForOrderType(cartItem), String.valueOf(holder.getAdapterPosition() + 1), "Cart", false);
                            }
                        } else {
                            mParentActivity.vibrate();


                            if (mParentActivity.isMerlinsBeard()) {

                                // Taking the only item in the cart down to zero needs
                                // confirmation; a zero on any other item is removed at once below.
                                if (newValue == 0 && cartViewController.getCart().getItems().size() == 1) {

                                    holder.quantityButton.showInlineLoader();

                                    StringBuilder messageBuilder = new StringBuilder(FMApplication.getContext().getResources().getString(R.string.are_u_sure_u_want_to_remove_this_item));
                                    messageBuilder.append(cartItem.getProductName().trim());
                                    // The dialog cannot be dismissed by tapping outside, so one of
                                    // its two buttons must clear the loader or go on with the
                                    // removal.
                                    new MaterialDialog.Builder(mParentActivity)
                                            .content(messageBuilder)
                                            .cancelable(false)
                                            .negativeText("Cancel")
                                            .negativeColor(Color.parseColor("#1f1f1f"))
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    holder.quantityButton.hideInlineLoader();
                                                    // Cancel puts the button back to 1, the quantity the
                                                    // item had before this decrease to zero.
                                                    holder.quantityButton.setNumber("1");
                                                    dialog.dismiss();
                                                }
                                            })
                                            .positiveText(FMApplication.getContext().getResources().getString(R.string.remove))
                                            .positiveColor(Color.parseColor("#ED3030"))
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // The condition is checked again at confirm time
                                                    // because the dialog may stay open for a while
                                                    // before the user answers.
                                                    if (mParentActivity.isMerlinsBeard()) {
                                                        mParentActivity.showProgressBar();
                                                        cartViewController.removeCartItem(cartItem);
                                                        dialog.dismiss();
                                                        CleverEventPushUtility.getCleverEventPushUtility().triggerOnProductUserEvent(mParentActivity, "Product deleted", getProductDTO(cartItem), checkForOrderType(cartItem), String.valueOf(holder.getAdapterPosition() + 1), "Cart", false);
                                                    }
                                                }
                                            }).show();
                                } else {
                                    holder.quantityButton.showInlineLoader();
                                    // A zero on an item that is not the cart's only one is removed
                                    // without a dialog, and no callback is passed; any other
                                    // decrease sets the new quantity through addToCart.
                                    if (newValue == 0) {
                                        cartViewController.removeCartItem(cartItem);
                                    } else {
                                        cartViewController.addToCart(cartItem, newValue, new CallBack() {
                                            @Override
                                            public void onSuccess(Object object) {
                                                holder.quantityButton.hideInlineLoader();

                                                showPrice(cartItem, holder);
                                                mParentActivity.refreshMenu();
                                                mParentActivity.hideProgressBar();
                                            }

                                            @Override
                                            public void onFailure(AuthenticationRestError authenticationRestError) {
                                                holder.quantityButton.hideInlineLoader();

                                                showPrice(cartItem, holder);
                                                mParentActivity.refreshMenu();
                                                mParentActivity.hideProgressBar();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } else {
                        // offline: revert the button to the previous quantity
                        holder.quantityButton.setNumber(String.valueOf(oldValue));
                    }

                }
            });
        }
    }

    /**
     * Holds only display views; freebie quantities are read-only, so no listener is attached.
     */
    public class FreebieViewHolder extends RecyclerView.ViewHolder {

        public final TextView dishName;
        public final TextView quantity;
        public final TextView message;
        public final TextView totalPrice;
        public final ImageView foodtype;

        public FreebieViewHolder(View view) {
            super(view);
            RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
            dishName = (TextView) view.findViewById(R.id.dish_name);
            quantity = (TextView) view.findViewById(R.id.quantity);
            message = (TextView) view.findViewById(R.id.message);
            totalPrice = (TextView) view.findViewById(R.id.total_price);
            foodtype = (ImageView) view.findViewById(R.id.item_foodtype);
        }
    }

}

/*
 * Binds one product per row from the list it was given, and keeps the selection state itself: the
 * checkVisible flag and the list of checked product ids. Every bind rebuilds the row from that
 * state, and the click handlers change the state and then ask the RecyclerView to rebind. The
 * check boxes are therefore driven only by the adapter, never directly by touch. The screen reads
 * getCheckedList and switches the boxes on and off through setCheckVisible.
 */
package com.welnedor.presentation.view.adapter.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.helper.FavouritesLongClickListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.product.NewProductDetailFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite products: image, name, food type and price. A long press starts selection
 * mode with the pressed product checked and tells the screen (which then shows its delete
 * control); in selection mode a tap checks or unchecks a product, otherwise a tap opens the
 * product's detail page. getCheckedList holds the ids of the checked products, in the order they
 * were checked.
 */
public class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.FavouriteViewHolder> {

    /**
     * Kept by reference, so changes the caller makes show up after it calls a notify method; a
     * null list becomes an empty one.
     */
    private final List<ProductDTO> favourites;
    private final FavouritesLongClickListener longClickListener;
    private final MainActivity mParentActivity;
    /**
     * Holds product ids rather than positions, so checks survive a reordered list; getCheckedList
     * returns this same list, not a copy.
     */
    private final List<Long> checkedList = new ArrayList<>();
    private boolean checkVisible = false;

    public FavouritesAdapter(List<ProductDTO> favourites, FavouritesLongClickListener longClickListener, MainActivity mainActivity) {
        this.favourites = favourites != null ? favourites : new ArrayList<ProductDTO>();
        this.longClickListener = longClickListener;
        this.mParentActivity = mainActivity;
    }

    public List<Long> getCheckedList() {
        return checkedList;
    }

    /** Shows or hides the check boxes; the caller rebinds with notifyDataSetChanged. */
    public void setCheckVisible(boolean checkVisible) {
        this.checkVisible = checkVisible;
    }

    @NonNull
    @Override
    public FavouriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_favourites_item, parent, false);
        return new FavouriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FavouriteViewHolder holder, int position) {
        final ProductDTO product = favourites.get(position);
        holder.tvName.setText(product.getSubTitle());

        // A null price is shown as 0 instead of failing on unboxing.
        int price = 0;
        if (product.getPrice() != null) {
            price = product.getPrice();
        }
        holder.tvPrice.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(price)));

        // Food type: 0 = veg, 1 = egg, 2 = non-veg.
        switch (product.getFoodtype()) {
            case 0:
                holder.ivFoodType.setImageResource(R.drawable.ic_veg);
                break;
            case 1:
                holder.ivFoodType.setImageResource(R.drawable.ic_egg);
                break;
            case 2:
                holder.ivFoodType.setImageResource(R.drawable.ic_nonveg);
                break;
            default:
                // Any other value clears the icon, so a recycled row does not keep the previous
                // product's mark.
                holder.ivFoodType.setImageDrawable(null);
                break;
        }

        // Images load only when there is an activity; without one, a recycled row keeps whatever
        // image it showed last.
        if (mParentActivity != null) {
            GlideApp.with(mParentActivity).load(product.getImage()).error(R.drawable.img_catalog_default)
                    .placeholder(R.drawable.img_catalog_default).into(holder.ivImage);
        }

        // The listener is cleared before setChecked, so restoring a recycled row's state cannot
        // fire an old callback.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setVisibility(checkVisible ? View.VISIBLE : View.GONE);
        holder.cbSelect.setChecked(checkedList.contains(product.getId()));
        // Not clickable, so a tap on the box falls through to the row's click handler, which
        // toggles the id in checkedList.
        holder.cbSelect.setClickable(false);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the first long press enters selection mode and notifies the screen; later
                // long presses are consumed but do nothing.
                if (!checkVisible) {
                    checkVisible = true;
                    if (!checkedList.contains(product.getId())) {
                        checkedList.add(product.getId());
                    }
                    // A full rebind is needed because every row's check box must become visible,
                    // not just this row's.
                    notifyDataSetChanged();
                    if (longClickListener != null) {
                        longClickListener.onLongClick();
                    }
                }
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkVisible) {
                    toggle(product.getId());
                    // Only this row is rebound, since visibility is unchanged; the position is
                    // read at click time because the position from the bind may be stale.
                    notifyItemChanged(holder.getAdapterPosition());
                } else if (mParentActivity != null && mParentActivity.isMerlinsBeard()) {
                    // Reached only outside selection mode and when isMerlinsBeard() returns true;
                    // otherwise the tap does nothing.
                    NewProductDetailFragment productDetailFragment = new NewProductDetailFragment();
                    productDetailFragment.setProductDTO(product);
                    productDetailFragment.setClubExclusive(product.isProductClubExclusive());
                    mParentActivity.showFragment(productDetailFragment, NewProductDetailFragment.TAG, 14);
                }
            }
        });
    }

    private void toggle(Long id) {
        if (checkedList.contains(id)) {
            // checkedList holds Long values, so this removes the matching id as an object rather
            // than by index.
            checkedList.remove(id);
        } else {
            checkedList.add(id);
        }
    }

    @Override
    public int getItemCount() {
        return favourites.size();
    }

    public static class FavouriteViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final ImageView ivFoodType;
        final TextView tvName;
        final TextView tvPrice;
        final CheckBox cbSelect;

        public FavouriteViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_favourite_image);
            ivFoodType = itemView.findViewById(R.id.iv_favourite_food_type);
            tvName = itemView.findViewById(R.id.tv_favourite_name);
            tvPrice = itemView.findViewById(R.id.tv_favourite_price);
            cbSelect = itemView.findViewById(R.id.cb_favourite_select);
        }
    }
}

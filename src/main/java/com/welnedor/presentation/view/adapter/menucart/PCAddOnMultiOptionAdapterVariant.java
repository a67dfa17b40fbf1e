/*
 * Lists add-on products as checkbox rows with a title, image and price, and reports each check or
 * uncheck to an OnAddOnChecked listener along with a type string. The constructor indexes the
 * products by id in a map, marks those whose ids are in the selected-id list as added, and reports
 * each of them to the listener right away. Each holder resolves its checkbox tag, the product id,
 * through that shared map when the box changes. Tapping anywhere on the row toggles the box.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.MapUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCAddOnMultiOptionAdapterVariant extends RecyclerView.Adapter<PCAddOnMultiOptionAdapterVariant.PizzaAddOnHolder> {

    private Activity activity;
    private List<ProductDTO> productDTOS;
    private PizzaAddOnHolder.OnAddOnChecked onAddOnChecked;
    /**
     * productDTOMap and type belong to this instance and are handed to each holder it creates.
     */
    private Map<Long, ProductDTO> productDTOMap;

    private List<Long> selectedProductIds;
    private String type;

    /**
     * The holder is its own checkbox listener; onCreateViewHolder sets its map and type after
     * construction, before any bind.
     */
    public static class PizzaAddOnHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        private OnAddOnChecked onAddOnChecked;
        private Map<Long, ProductDTO> productDTOMap;
        private String type;
        private TextView tvAddonMultipleTitle, tvAddonMultiplePrice;
        private RelativeLayout rlAddonMultiSelectorItemVariant;
        private ImageView ivAddonMultipleSelection;
        CheckBox checkAddonMultiple;

        public PizzaAddOnHolder(View view, OnAddOnChecked onAddOnChecked) {
            super(view);
            this.onAddOnChecked = onAddOnChecked;
            checkAddonMultiple = view.findViewById(R.id.check_addon_multiple);
            tvAddonMultipleTitle = view.findViewById(R.id.tv_addon_multiple_title);
            tvAddonMultiplePrice = view.findViewById(R.id.tv_addon_multiple_price);
            rlAddonMultiSelectorItemVariant = view.findViewById(R.id.rl_addon_multi_selector_item_variant);
            ivAddonMultipleSelection = view.findViewById(R.id.iv_addon_multiple_selection);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The tag is a Long product id, so it matches the map's Long keys; with an empty list
            // no rows exist, so the null map is never reached here.
            if (compoundButton.getId() == R.id.check_addon_multiple
                    && checkAddonMultiple.getTag() != null
                    && productDTOMap.containsKey(checkAddonMultiple.getTag())) {

                if (b)
                    onAddOnChecked.onChecked(productDTOMap.get(checkAddonMultiple.getTag()),type);
                else
                    onAddOnChecked.onUnChecked(productDTOMap.get(checkAddonMultiple.getTag()),type);

            }
        }

        public interface OnAddOnChecked {
            void onChecked(ProductDTO productDTO, String type);

            void onUnChecked(ProductDTO productDTO, String type);
        }
    }

    @Override
    public void onBindViewHolder(PizzaAddOnHolder holder, int position) {
        ProductDTO selectedItem = productDTOS.get(position);

        // A blank subtitle leaves the title a recycled row already had.
        String text = selectedItem.getSubTitle();
        if (StringUtils.isNotBlank(text)) {
            holder.tvAddonMultipleTitle.setText(text);
        }

        // The image URL is the base URL from shared preferences joined with the product's image
        // path.
        String imageUrl = AppUtility.getBeanFactory().getSharePreferenceUtil().getImageBaseUrl() + selectedItem.getImage();
        GlideApp.with(activity).load(imageUrl)
                .error(R.drawable.img_catalog_default).placeholder(R.drawable.img_catalog_default)
                .centerCrop().thumbnail(0.25f)
                .into(holder.ivAddonMultipleSelection);
        // The listener is detached first so a recycled holder does not report this change for the
        // previous row's tag.
        holder.checkAddonMultiple.setOnCheckedChangeListener(null);
        // Both checked-state changes happen while the listener is detached, so restoring the state
        // from isCustomAdded reports nothing.
        holder.checkAddonMultiple.setChecked(false);
        if (selectedItem.isCustomAdded())
            holder.checkAddonMultiple.setChecked(true);

        // The integer price follows a rupee sign and a space; for example, 49 shows as "₹ 49".
        int price = selectedItem.getPrice();
        holder.tvAddonMultiplePrice.setText("₹ " + String.valueOf(price));

        // The row click flips the checkbox after the listener is attached again, so it triggers
        // onChecked or onUnChecked.
        holder.rlAddonMultiSelectorItemVariant.setOnClickListener(v -> {
            if (holder.checkAddonMultiple.isChecked())
                holder.checkAddonMultiple.setChecked(false);
            else
                holder.checkAddonMultiple.setChecked(true);

        });

        // The tag and listener are set last, so only changes made after binding reach the holder's
        // onCheckedChanged.
        holder.checkAddonMultiple.setTag(selectedItem.getId());
        holder.checkAddonMultiple.setOnCheckedChangeListener(holder);

    }

    @Override
    public PizzaAddOnHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_pizza_addon_multi_selection_variant, null);
        PizzaAddOnHolder holder = new PizzaAddOnHolder(view, onAddOnChecked);
        // All holders share this instance's map and type, so they resolve the same product objects
        // the constructor marked.
        holder.productDTOMap = productDTOMap;
        holder.type = type;
        return holder;
    }

    public PCAddOnMultiOptionAdapterVariant(
            Activity activity,
            String type,
            List<ProductDTO> productDTOS,
            List<Long> selectedProductIds,
            PizzaAddOnHolder.OnAddOnChecked onAddOnChecked) {
        this.activity = activity;
        this.productDTOS = productDTOS;
        // On an empty or null list nothing is set, so the listener, map and type stay null.
        if (CollectionUtils.isNotEmpty(productDTOS)) {
            productDTOMap = new HashMap<>();
            // With duplicate ids, the later product replaces the earlier one in the map.
            for (ProductDTO productDTO : this.productDTOS)
                productDTOMap.put(productDTO.getId(), productDTO);
            this.type = type;
            this.selectedProductIds = selectedProductIds;
            this.onAddOnChecked = onAddOnChecked;

            // Preselected products are reported to the listener during construction, before any
            // row is bound.
            defaultSelectionForMultiGroup(selectedProductIds);
        }
    }

    private void defaultSelectionForMultiGroup(List<Long> selectedProductIds) {
        // Each selected id is checked against every product; a match marks it added and reports
        // it, so a selected list of [5, 5] calls onChecked twice for product 5.
        if (CollectionUtils.isNotEmpty(selectedProductIds) && CollectionUtils.isNotEmpty(productDTOS)) {
            for (Long cartProductId : selectedProductIds) {
                for (ProductDTO productDTO : productDTOS) {
                    // The ids are compared as long values, so equal ids match even when they are
                    // different Long objects.
                    if (productDTO.getId().longValue() == cartProductId.longValue()) {
                        productDTO.setCustomAdded(true);
                        if (MapUtils.isNotEmpty(productDTOMap) && productDTOMap.containsKey(cartProductId))
                            onAddOnChecked.onChecked(productDTOMap.get(cartProductId), type);
                    }
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return CollectionUtils.isNotEmpty(productDTOS) ? productDTOS.size() : 0;
    }
}

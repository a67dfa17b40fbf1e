/*
 * Shows one add-on group as a single row of price-labelled buttons, where one product id at a time
 * counts as chosen. The constructor stores a preselected id and reports it to the OnAddOnChecked
 * listener. onBindViewHolder then rebuilds the row's FlowLayout with one button per product, each
 * marked selected when its id matches the stored id. A click stores that button's id, reports it
 * and calls notifyDataSetChanged, so the whole row is rebuilt from the stored id. getSelectedItem
 * lets the owner read the chosen product back from that same stored id.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.view.widget.WelneDorButton;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.FlowLayout;
import com.welnedor.util.MapUtils;

import java.util.HashMap;
import java.util.List;

public class PCAddOnSingleAdapterVariant extends RecyclerView.Adapter {

    private Activity context;
    private String type;
    private List<ProductDTO> productDTOS;
    private List<Long> selectedProductIds;
    /**
     * Keyed by type, which never changes after construction, so it holds at most one entry: the
     * currently chosen product id.
     */
    private HashMap<String, Long> userSelectedMap;
    private PizzaAddOnHolder.OnAddOnChecked onAddOnChecked;
    /**
     * Passed unchanged to every onSingleChecked call; this class never reads it otherwise.
     */
    private List<Long> productIds;

    /**
     * Stays -1 in the shown code; getSelectedItem looks up the stored id instead.
     */
    private int lastCheckedPosition = -1;

    public PCAddOnSingleAdapterVariant(Activity context, String type, List<ProductDTO> productDTOS, List<Long> productIds, List<Long> selectedProductIds, PizzaAddOnHolder.OnAddOnChecked onAddOnChecked) {
        this.context = context;
        this.onAddOnChecked = onAddOnChecked;
        this.type = type;
        this.productDTOS = productDTOS;
        this.productIds = productIds;
        userSelectedMap = new HashMap<>();
        this.selectedProductIds = selectedProductIds;
        // Runs before any view is bound, so the listener learns of the preselected product during
        // construction.
        defaultSelection(selectedProductIds);
    }

    /**
     * Builds one button for a product. Its selected state comes only from the stored id, because
     * every bind discards the old buttons.
     */
    private View createButton(final ProductDTO productDTO) {
        View view = context.getLayoutInflater().inflate(R.layout.recycler_view_filter_flow_item, null);
        final WelneDorButton label = (WelneDorButton) view.findViewById(R.id.filter_label);
        // For a product with subtitle "Cheese" and price 40, the label reads "Cheese. ₹ 40".
        label.setText(productDTO.getSubTitle() + ". ₹ " + productDTO.getPrice());
        label.setTag(productDTO.getId());
        Long savedProductId = getSelectedAddOn();
        label.setSelected(false);
        // longValue compares the numbers rather than the Long objects, which == on two Longs would
        // compare.
        if (savedProductId != null && productDTO.getId().longValue() == savedProductId.longValue()) {
            label.setSelected(true);
        }
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggle shows only until notifyDataSetChanged below rebuilds the row, when
                // the button is marked again from the stored id, which is by then this product's
                // id.
                if (label.isSelected()) {
                    label.setSelected(false);
                } else {
                    label.setSelected(true);
                }
                Long productId = productDTO.getId();
                setSelectedAddOn(productId);
                onAddOnChecked.onSingleChecked(productIds, productDTO, type);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Takes the last id of the list as the default, e.g. [5, 9] stores 9. The id is stored even
     * when no product has it; the listener is told only when one matches.
     */
    private void defaultSelection(List<Long> selectedProductIds) {
        if (CollectionUtils.isNotEmpty(selectedProductIds) && CollectionUtils.isNotEmpty(productDTOS)) {
            Long defaultSelectedId = selectedProductIds.get(selectedProductIds.size() - 1);
            setSelectedAddOn(defaultSelectedId);
            for (ProductDTO productDTO : productDTOS) {
                if (productDTO.getId().longValue() == defaultSelectedId.longValue()) {
                    onAddOnChecked.onSingleChecked(productIds, productDTO, type);
                    break;
                }
            }
        }
    }

    /**
     * Returns null until defaultSelection or a click has stored an id.
     */
    private Long getSelectedAddOn() {
        if (MapUtils.isNotEmpty(userSelectedMap)) {
            return userSelectedMap.get(type);
        }
        return null;
    }

    private void initializeViews(ProductDTO productDTO, RecyclerView.ViewHolder h) {
        PizzaAddOnHolder holder = ((PizzaAddOnHolder) h);
        // Appends to the FlowLayout; onBindViewHolder clears it first so buttons don't pile up
        // across binds.
        holder.flAddonSingleSelection.addView(createButton(productDTO));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_product_addon_single_selection_variant, parent, false);
        return new PizzaAddOnHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PizzaAddOnHolder pizzaAddOnHolder = (PizzaAddOnHolder) holder;
        pizzaAddOnHolder.flAddonSingleSelection.removeAllViews();
        for (ProductDTO productDTO : productDTOS) {
            initializeViews(productDTO, pizzaAddOnHolder);
        }
    }

    @Override
    public int getItemCount() {
        // All products live inside one FlowLayout, so the list always has exactly one row.
        return 1;
    }

    public static class PizzaAddOnHolder extends RecyclerView.ViewHolder {
        public final FlowLayout flAddonSingleSelection;

        public PizzaAddOnHolder(View itemView) {
            super(itemView);
            flAddonSingleSelection = (FlowLayout) itemView.findViewById(R.id.fl_addon_single_selection);
        }

        public interface OnAddOnChecked {
            void onSingleChecked(List<Long> productIds, ProductDTO productDTO, String type);
        }
    }

    private void setSelectedAddOn(Long selectedProductId) {
        userSelectedMap.put(type, selectedProductId);
    }

    /**
     * Linear search by the stored id. Returns null when nothing is stored, when the product list
     * is empty, or when the stored id (e.g. a default not among the products) matches no product.
     */
    public ProductDTO getSelectedItem() {
        Long selectedId = getSelectedAddOn();
        if (selectedId != null && CollectionUtils.isNotEmpty(productDTOS)) {
            for (ProductDTO productDTO : productDTOS) {
                if (productDTO.getId().longValue() == selectedId.longValue()) {
                    return productDTO;
                }
            }
        }
        return null;
    }
}

/*
 * Lists product add-on groups, one row per ProductAddOnsResponse, each with a group heading and a
 * nested RecyclerView. onBindViewHolder picks the inner adapter by group type: "SINGLE" in any
 * letter case gets a PCAddOnSingleAdapterVariant, and anything else gets a
 * PCAddOnMultiOptionAdapterVariant. Each is given the matching callback passed to the constructor.
 * Because a fresh inner adapter is built on every bind, a single-choice group reports its
 * preselected product to its callback each time its row is bound. Clicks on the inner list are
 * reported as the row's adapter position through OnClickPosition.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.ProductAddOnsResponse;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.CollectionUtils;

import java.util.List;

public class ProductCustomizationAddOnAdapter extends RecyclerView.Adapter<ProductCustomizationAddOnAdapter.ProductAddOnHolder> {

    private List<ProductAddOnsResponse> response;
    private MainActivity mainActivity;
    /**
     * Holds only the adapter made at the most recent bind of a multi-choice row, replaced on each
     * such bind.
     */
    private PCAddOnMultiOptionAdapterVariant pcAddOnMultiOptionAdapterVariant;
    /**
     * Likewise holds only the most recently bound single-choice row's adapter; earlier rows'
     * adapters are not kept here.
     */
    private PCAddOnSingleAdapterVariant pcAddOnSingleAdapterVariant;
    private PCAddOnMultiOptionAdapterVariant.PizzaAddOnHolder.OnAddOnChecked onAddOnCheckedMultipleVariant;
    private PCAddOnSingleAdapterVariant.PizzaAddOnHolder.OnAddOnChecked onAddOnCheckedSingleVariant;
    private ProductAddOnHolder.OnClickPosition onClickPosition;

    public ProductCustomizationAddOnAdapter(List<ProductAddOnsResponse> response, MainActivity mainActivity, PCAddOnMultiOptionAdapterVariant.PizzaAddOnHolder.OnAddOnChecked onAddOnCheckedMultipleVariant
            , PCAddOnSingleAdapterVariant.PizzaAddOnHolder.OnAddOnChecked onAddOnCheckedSingleVariant, ProductAddOnHolder.OnClickPosition onClickPosition) {
        this.response = response;
        this.mainActivity = mainActivity;
        this.onAddOnCheckedMultipleVariant = onAddOnCheckedMultipleVariant;
        this.onAddOnCheckedSingleVariant = onAddOnCheckedSingleVariant;
        this.onClickPosition = onClickPosition;
    }

    @Override
    public ProductAddOnHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_pizza_addon_category, null);
        ProductAddOnHolder holder = new ProductAddOnHolder(view, onClickPosition);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductAddOnHolder holder, int position) {
        holder.rvPcAddOn.setLayoutManager(new LinearLayoutManager(mainActivity));
        // The holder itself handles clicks on the nested list and reports them through
        // OnClickPosition.
        holder.rvPcAddOn.setOnClickListener(holder);
        ProductAddOnsResponse productAddOnsResponse = response.get(position);
        if (productAddOnsResponse != null) {
            // The heading starts hidden and is shown only for a group with products, so a recycled
            // row doesn't keep an earlier group's visibility.
            holder.txtAddOn.setVisibility(View.GONE);
            if (CollectionUtils.isNotEmpty(productAddOnsResponse.getLiteProducts())) {
                holder.txtAddOn.setText(response.get(position).getGroupName());
                holder.txtAddOn.setVisibility(View.VISIBLE);
            }
            // The multi-choice branch also covers any type other than "SINGLE", and unlike the
            // single branch it receives no product id list.
            if (productAddOnsResponse.getGroupType().equalsIgnoreCase("SINGLE")) {
                pcAddOnSingleAdapterVariant = new PCAddOnSingleAdapterVariant(mainActivity, productAddOnsResponse.getGroupType(),
                        productAddOnsResponse.getLiteProducts(), productAddOnsResponse.getProductIds(), productAddOnsResponse.getSelectedProductIds(), onAddOnCheckedSingleVariant);
                holder.rvPcAddOn.setAdapter(pcAddOnSingleAdapterVariant);
            } else {
                pcAddOnMultiOptionAdapterVariant = new PCAddOnMultiOptionAdapterVariant(mainActivity, productAddOnsResponse.getGroupType(),
                        productAddOnsResponse.getLiteProducts(), productAddOnsResponse.getSelectedProductIds(), onAddOnCheckedMultipleVariant);
                holder.rvPcAddOn.setAdapter(pcAddOnMultiOptionAdapterVariant);
            }
        }

    }

    @Override
    public int getItemCount() {
        // One row per response entry, including null entries, for which onBindViewHolder sets up
        // nothing.
        return response.size();
    }

    public static class ProductAddOnHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtAddOn;
        private RecyclerView rvPcAddOn;
        private OnClickPosition position;

        public ProductAddOnHolder(View itemView, OnClickPosition position) {
            super(itemView);
            this.position = position;
            txtAddOn = (TextView) itemView.findViewById(R.id.add_on);
            rvPcAddOn = (RecyclerView) itemView.findViewById(R.id.rv_pc_add_on);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the row's item is gone
            // or a layout update is pending, and that value is passed on unchanged.
            position.onClickPos(getAdapterPosition());
        }

        public interface OnClickPosition {
            void onClickPos(int path);
        }

    }

}

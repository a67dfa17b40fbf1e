/*
 * Lists FreshPass price plans as selectable rows and reports the chosen plan to a listener.
 * selectedItem holds the adapter position of the chosen row and stays -1 until one is picked, and
 * onBindViewHolder shows the ic_sel mark only on that row. A tap goes through setSelectedItem,
 * which rebinds every row so the old mark clears. It then passes the plan at the new position to
 * OnItemSelectListener.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.FreshPassPriceDTO;
import com.welnedor.util.AppUtility;

import java.util.List;

public class FreshPassPlansAdapter extends RecyclerView.Adapter<FreshPassPlansAdapter.FreshPassPlansViewHolder> {

    /**
     * -1 never equals a bind position, so no row is marked until a tap or an outside
     * setSelectedItem call.
     */
    private int selectedItem = -1;
    private final List<FreshPassPriceDTO> passPriceDTOS;
    private FreshPassPlansAdapter.OnItemSelectListener onItemSelectListener;

    @Override
    public void onBindViewHolder(FreshPassPlansViewHolder featureViewHolder, int position) {

        FreshPassPriceDTO freshPassPriceDTO = passPriceDTOS.get(position);
        featureViewHolder.planTitle.setText(freshPassPriceDTO.getName());

        String validity = freshPassPriceDTO.getValidity();
        int mField = freshPassPriceDTO.getMealCount();
        String append = mField + " Meals";
        // The text is built by concatenation. Validity "30 days" with 12 meals gives "Validity:30
        // days|12 Meals", and a null validity would print as "null".
        featureViewHolder.planValidity.setText("Validity:"+validity+"|"+append);

        featureViewHolder.planOfferGreen.setText(freshPassPriceDTO.getPromoMessage());
        featureViewHolder.planOffer.setText(freshPassPriceDTO.getPromoMessage2());

        // The price is turned into a string first, then passed through
        // AppUtility.addRuppeSymbolWithOutSpace for display.
        featureViewHolder.planPrice.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(freshPassPriceDTO.getPrice())));

        // Both branches are set because a recycled holder would otherwise keep a mark left over
        // from an earlier position.
        if (selectedItem == position) {
            featureViewHolder.ivSel.setVisibility(View.VISIBLE);
        } else {
            featureViewHolder.ivSel.setVisibility(View.GONE);
        }
    }

    @Override
    public FreshPassPlansViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_fresh_pass_plan, null);
        FreshPassPlansViewHolder viewHolder = new FreshPassPlansViewHolder(view);
        return viewHolder;
    }

    public FreshPassPlansAdapter(final List<FreshPassPriceDTO> passPriceDTOS, FreshPassPlansAdapter.OnItemSelectListener onItemSelectListener) {
        this.passPriceDTOS = passPriceDTOS;
        this.onItemSelectListener = onItemSelectListener;
    }

    @Override
    public int getItemCount() {
        return passPriceDTOS.size();
    }

    /**
     * There is no range check; a value outside 0..size-1 simply marks no row. notifyDataSetChanged
     * rebinds all rows rather than only the old and new ones.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    /**
     * Called once per accepted tap, including a tap on the row that is already selected.
     */
    public interface OnItemSelectListener {
        void OnItemSelectListener(FreshPassPriceDTO freshPassPriceDTO);
    }

    public class FreshPassPlansViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout baselayout;
        private TextView planTitle;
        private TextView planValidity;
        private TextView planOfferGreen, planOffer;
        private TextView planPrice;
        private ImageView ivSel;

        public FreshPassPlansViewHolder(View itemView) {
            super(itemView);

            baselayout = itemView.findViewById(R.id.rl_plan);
            planTitle = itemView.findViewById(R.id.tv_fresh_pass_plan_title);
            planValidity = itemView.findViewById(R.id.tv_fresh_pass_validity);
            planOfferGreen = itemView.findViewById(R.id.tv_fresh_pass_offer);
            planOffer = itemView.findViewById(R.id.tv_fresh_pass_offer_append);
            planPrice = itemView.findViewById(R.id.tv_fresh_pass_plan_price);
            ivSel = itemView.findViewById(R.id.ic_sel);

            baselayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // getAdapterPosition returns -1 while a row is being removed or rebound;
                        // such taps are ignored and the current selection is kept.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        setSelectedItem(position);
                        // The plan is read through selectedItem, which was just set to position.
                        // The listener therefore gets the tapped plan after the mark has moved to
                        // it.
                        onItemSelectListener.OnItemSelectListener(passPriceDTOS.get(selectedItem));
                    } catch (ArrayIndexOutOfBoundsException ignore) {

                    }
                }
            });
        }
    }
}

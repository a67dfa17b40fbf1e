/*
 * Lists subscription pricing options and keeps one selected index, drawing that row with the
 * selected styling. The constructor scans for entries flagged as default-selected, marks each one
 * and reports it to the listener, so the listener can be called before the adapter is attached.
 * Tapping a row updates the selection, redraws every row and reports the tapped item. The list
 * must be non-null at construction, because the scan reads its size. The listener must be non-null
 * whenever any entry is default-selected.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.PrimePricingDTO;
import com.welnedor.util.AppUtility;

import java.util.List;

public class NavBarFreshClubSubAdapter extends RecyclerView.Adapter<NavBarFreshClubSubAdapter.SubViewHolder> {

    List<PrimePricingDTO> values;
    /**
     * -1 matches no position, so every row renders as unselected until something is chosen.
     */
    int selectedItem = -1;
    OnItemClickListener itemClickListener;

    public interface OnItemClickListener{
        /**
         * Receives the pricing entry that was chosen, either by default or by a tap.
         */
        public void OnItemClickListener(PrimePricingDTO item);
    }
    @Override
    public void onBindViewHolder(SubViewHolder holder, int position) {
        PrimePricingDTO primeDTO = values.get(position);
        holder.title.setText(primeDTO.getDdm());
        // Concatenating with "" turns the amount into a string before the rupee symbol is added.
        holder.totalPrice.setText(AppUtility.addRuppeSymbol(primeDTO.getAmount()+""));
        primeDTO.getImage();
        if (primeDTO.getMrp() != null) {
            holder.slashPrice.setText(AppUtility.addRuppeSymbol(primeDTO.getMrp()));
            holder.slashPrice.setVisibility(View.VISIBLE);
            // The strike-through flag is OR'd into the existing paint flags. The else branch only
            // hides the view and leaves the flag set.
            holder.slashPrice.setPaintFlags(holder.slashPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            holder.slashPrice.setVisibility(View.GONE);
        }
        // Both branches set every styled property, so a recycled holder never keeps another row's
        // selected look.
        if (selectedItem == position) {
            holder.btnSelect.setText("Selected");
            holder.icSelect.setVisibility(View.VISIBLE);
            holder.baselayout.setSelected(true);
            holder.btnSelect.setSelected(true);
            holder.btnSelect.setTextColor(Color.parseColor("#c2a1cd"));
            holder.totalPrice.setTextColor(Color.parseColor("#ffffff"));
            holder.title.setTextColor(Color.parseColor("#ffffff"));
        }else {
            holder.btnSelect.setText("Select");
            holder.baselayout.setSelected(false);
            holder.btnSelect.setSelected(false);
            holder.icSelect.setVisibility(View.GONE);
            holder.btnSelect.setTextColor(Color.parseColor("#949a9c"));
            holder.totalPrice.setTextColor(Color.parseColor("#4a4a4a"));
            holder.title.setTextColor(Color.parseColor("#4a4a4a"));
        }

        // The promoted badge is toggled both ways for the same recycling reason.
        if (primeDTO.isPromoted()){
            holder.imagePromoted.setVisibility(View.VISIBLE);
        }else {
            holder.imagePromoted.setVisibility(View.GONE);
        }
    }

     @Override
    public SubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_fresh_club_item, null);
        SubViewHolder holder = new SubViewHolder(itemView);
        return holder;
    }


    public NavBarFreshClubSubAdapter(List<PrimePricingDTO> values,OnItemClickListener itemClickListener) {
        this.values=values;
        this.itemClickListener = itemClickListener;
        getDefaultSelection();
    }

    /**
     * Flagged entries are applied in list order. The last one wins as selectedItem, and the
     * listener is called once for each. Example: flags at indexes 1 and 3 leave selectedItem at 3,
     * and the listener receives item 1 and then item 3.
     */
    private void getDefaultSelection() {
        for (int i=0 ; i <values.size(); i++){
            PrimePricingDTO primePricingDTO = values.get(i);
            if (primePricingDTO.isDefaultSelected()) {
                setSelectedItem(i);
                itemClickListener.OnItemClickListener(primePricingDTO);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe here, although the constructor's scan already needs a non-null list.
        return values != null ? values.size() : 0 ;
    }

    /**
     * Rebinds every row so that the previously selected row is restyled as well as the new one.
     */
    public void setSelectedItem(int position){
        selectedItem = position;
        notifyDataSetChanged();
    }

    public class SubViewHolder extends RecyclerView.ViewHolder{
        private  RelativeLayout baselayout;
        public final TextView title;
        private  TextView totalPrice;
        private  TextView slashPrice;
        private  TextView btnSelect;
        private  ImageView imagePromoted;
        private  ImageView icSelect;

        public SubViewHolder(View itemView) {
            super(itemView);

            this.baselayout = (RelativeLayout)itemView.findViewById(R.id.rl_sub);
            this.title = (TextView)itemView.findViewById(R.id.tv_fresh_club_sub_title);
            this.slashPrice = (TextView)itemView.findViewById(R.id.tv_fresh_club_sub_slash_cost);
            this.totalPrice = (TextView)itemView.findViewById(R.id.tv_fresh_club_sub_cost);
            this.btnSelect = (TextView)itemView.findViewById(R.id.tv_fresh_club_sub_btn);
            this.imagePromoted = (ImageView) itemView.findViewById(R.id.iv_promoted);
            this.icSelect = (ImageView) itemView.findViewById(R.id.ic_sel);

            baselayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Clicks on a row without a valid adapter position are ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    setSelectedItem(position);
                    // selectedItem was just set to position, so this reports the tapped item.
                    itemClickListener.OnItemClickListener(values.get(selectedItem));
                }
            });
        }
    }
}

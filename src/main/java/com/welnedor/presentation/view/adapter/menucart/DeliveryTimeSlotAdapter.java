/*
 * Shows delivery time slots grouped into sections: one header per DeliveryTime showing its action
 * text, and one radio row per TimeSlot. The chosen slot lives in a single DeliverySlotSelectedItem
 * holding a section and a position within it. setSelectedItem updates that object and passes the
 * same instance to the click listener. A slot id taken at construction marks a slot to preselect,
 * and when the matching row binds it is checked and recorded without a redraw. A tap clears that
 * id, records the new slot, and redraws all rows so each radio reflects the stored section and
 * position.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.DeliveryTime;
import com.welnedor.data.models.response.TimeSlot;
import com.welnedor.domain.model.DeliverySlotSelectedItem;
import com.welnedor.presentation.view.widget.SectionedRecyclerViewAdapter;
import com.welnedor.util.AppUtility;
import com.welnedor.util.StringUtils;

import java.util.List;

public class DeliveryTimeSlotAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<DeliveryTime> deliveryTimes;
    private OnItemClickListener itemClickListeners;
    /**
     * Id of the slot to check on load, or empty when there is none. It is compared
     * case-insensitively with the id of each bound slot until a tap clears it.
     */
    private String selectedPositionOnLoad ="";
    /**
     * One instance for the adapter's whole life. The listener receives this same object on every
     * selection, so its fields change under any reference the listener keeps.
     */
    private DeliverySlotSelectedItem deliverySlotSelectedItem = new DeliverySlotSelectedItem();

    public DeliveryTimeSlotAdapter(Context context, List<DeliveryTime> deliveryTimes, TimeSlot selectedTimeSlot , OnItemClickListener itemClickListeners) {
        this.context = context;
        this.deliveryTimes = deliveryTimes;
        this.itemClickListeners = itemClickListeners;
        // A given slot counts only if its id is not blank. Otherwise the first slot of the first
        // section is used, if there is one.
        if(selectedTimeSlot != null && StringUtils.isNotBlank(selectedTimeSlot.getId())){
            this.selectedPositionOnLoad = selectedTimeSlot.getId();
        }else if(deliveryTimes != null && !deliveryTimes.isEmpty() && deliveryTimes.get(0).getTimeSlots() != null && !deliveryTimes.get(0).getTimeSlots().isEmpty()){
            // With no usable preselected slot, the first slot of the first section is chosen. If
            // the list is empty or its first entry has no slot, nothing is preselected.
            this.selectedPositionOnLoad = deliveryTimes.get(0).getTimeSlots().get(0).getId();
        }
    }

    @Override
    public int getItemCount(int section) {
        // A section whose slot list is null has no rows.
        return this.deliveryTimes.get(section).getTimeSlots() != null ? this.deliveryTimes.get(section).getTimeSlots().size() : 0;
    }

    @Override
    public int getSectionCount() {
        return this.deliveryTimes != null ? this.deliveryTimes.size() : 0;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        DeliveryTimeHeaderVH deliveryTimeHeaderVH = (DeliveryTimeHeaderVH) holder;
        String slotHeader = deliveryTimes.get(section).getAction();
        deliveryTimeHeaderVH.tvDeliveryTimeHeader.setText(slotHeader);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int section, final int relativePosition, int absolutePosition) {
        DeliveryTimeItemVH deliveryTimeItemVH = (DeliveryTimeItemVH) holder;
        List<TimeSlot> timeSlots = deliveryTimes.get(section).getTimeSlots();
        // The height is reset to 65dp on every bind, so a recycled row that was stretched to 81dp
        // shrinks back.
        deliveryTimeItemVH.rlDeliveryTimeItemClick.getLayoutParams().height = AppUtility.dpToPx(65);

        // A lone slot in the first section gets a taller 81dp row.
        if (section == 0 && timeSlots.size() == 1) {
            deliveryTimeItemVH.rlDeliveryTimeItemClick.getLayoutParams().height = AppUtility.dpToPx(81);
        }

        String slotTime = timeSlots.get(relativePosition).getMessage();
        deliveryTimeItemVH.tvTimeSlotValue.setText(slotTime);

        deliveryTimeItemVH.viewDivider.setVisibility(View.VISIBLE);
        // The divider is hidden under the last slot of each section. In a section of three slots,
        // the row at relative position 2 has none.
        if (relativePosition + 1 == deliveryTimes.get(section).getTimeSlots().size()) {
            deliveryTimeItemVH.viewDivider.setVisibility(View.INVISIBLE);
        }

        AppUtility.rippleEffectOnView(context, deliveryTimeItemVH.radioDeliverySlot);

        // The listener is set on every bind with this row's section and position captured, so a
        // recycled holder always reports its current slot.
        deliveryTimeItemVH.rlDeliveryTimeItemClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual pick replaces the slot preselected on load
                selectedPositionOnLoad = "";
                setSelectedItem(true, section, relativePosition);
            }
        });

        // The radio is checked only when both the stored section and the stored position match
        // this row.
        if (deliverySlotSelectedItem != null && deliverySlotSelectedItem.getSection() == section && deliverySlotSelectedItem.getSelectedItem() == relativePosition) {
            deliveryTimeItemVH.radioDeliverySlot.setChecked(true);
        } else {
            deliveryTimeItemVH.radioDeliverySlot.setChecked(false);
        }

        // This runs after the stored-selection check, so the load id wins. With refresh false, the
        // bind only records the slot and notifies the listener, without asking for a redraw while
        // rows are being bound.
        if (StringUtils.isNotBlank(selectedPositionOnLoad) && selectedPositionOnLoad.equalsIgnoreCase(timeSlots.get(relativePosition).getId()) ) {
            deliveryTimeItemVH.radioDeliverySlot.setChecked(true);
            setSelectedItem(false ,section, relativePosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, boolean header) {
        // The base adapter says whether a header or a slot row is needed. Both layouts are
        // inflated against the parent without being attached to it.
        if (header) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_delivery_time_header, parent, false);
            return new DeliveryTimeHeaderVH(headerView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_delivery_time_item, parent, false);
            return new DeliveryTimeItemVH(itemView);
        }
    }

    public static class DeliveryTimeHeaderVH extends RecyclerView.ViewHolder {

        public final TextView tvDeliveryTimeHeader;

        public DeliveryTimeHeaderVH(View view) {
            super(view);
            tvDeliveryTimeHeader = (TextView) view.findViewById(R.id.tv_delivery_time_header);
        }
    }

    public static class DeliveryTimeItemVH extends RecyclerView.ViewHolder {
        public final TextView tvTimeSlotValue;
        public final View viewDivider;
        public final RadioButton radioDeliverySlot;
        public final RelativeLayout rlDeliveryTimeItemClick;

        public DeliveryTimeItemVH(View view) {
            super(view);
            tvTimeSlotValue = (TextView) view.findViewById(R.id.tv_time_slot_value);
            viewDivider = view.findViewById(R.id.viewDivider);
            radioDeliverySlot = (RadioButton) view.findViewById(R.id.radio_delivery_slot);
            rlDeliveryTimeItemClick = (RelativeLayout) view.findViewById(R.id.delivery_time_item_click);
        }
    }


    /**
     * Stores the section and position, then calls the listener with the shared instance. With
     * refresh true, every row is redrawn, which is how the previously checked radio gets unchecked
     * after a tap.
     */
    public void setSelectedItem(final boolean refresh, int section, int selectedItem) {
        deliverySlotSelectedItem.setSection(section);
        deliverySlotSelectedItem.setSelectedItem(selectedItem);
        itemClickListeners.onItemClicked(deliverySlotSelectedItem);
        if(refresh){
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(DeliverySlotSelectedItem deliverySlotSelectedItem);
    }
}

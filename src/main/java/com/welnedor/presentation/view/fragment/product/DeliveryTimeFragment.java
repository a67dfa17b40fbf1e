/*
 * Shows the delivery days and their time slots passed in the fragment arguments, lets the user
 * pick one slot, and writes the chosen slot to the shared app state. The adapter reports each pick
 * through onItemClicked, which stores the section and item indices and turns on the choose button.
 * onClick then resolves those two indices against deliveryTimes, saves the TimeSlot, sends a
 * slot-refresh message and goes back. The slot saved earlier is handed to the adapter along with
 * the list.
 */
package com.welnedor.presentation.view.fragment.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MessageEvent;
import com.welnedor.data.models.response.DeliveryTime;
import com.welnedor.data.models.response.TimeSlot;
import com.welnedor.domain.model.DeliverySlotSelectedItem;
import com.welnedor.presentation.view.adapter.menucart.DeliveryTimeSlotAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.util.List;

public class DeliveryTimeFragment extends BaseFragment implements View.OnClickListener, DeliveryTimeSlotAdapter.OnItemClickListener {

    public static final String TAG = DeliveryTimeFragment.class.getName();
    private List<DeliveryTime> deliveryTimes;
    private RecyclerView rvDeliveryTimeSlot;
    private WelneDorTextViewSemiBold tvChooseDeliveryTime;
    /**
     * Section and item indices of the last pick reported by the adapter; null until the user taps
     * a slot, and while null the choose button does nothing.
     */
    private DeliverySlotSelectedItem deliverySlotSelectedItem;

    public DeliveryTimeFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_time, container, false);
        // initIds must run before viewUpdateOnExp, because viewUpdateOnExp uses
        // tvChooseDeliveryTime, which initIds assigns.
        initIds(view);
        viewUpdateOnExp();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Expects a serializable List of DeliveryTime under the key "delivery_times"; with no
            // arguments or no such key the list stays null.
            deliveryTimes = (List<DeliveryTime>) bundle.getSerializable("delivery_times");
        }
        // A null or empty list leaves the RecyclerView without an adapter, so nothing is shown and
        // no slot can be picked.
        if (deliveryTimes != null && deliveryTimes.size() > 0) {
            setDeliveryTimeAdapter();
        }
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, getResources().getString(R.string.clever_delivery_time));

        return view;
    }

    private void initIds(View view) {
        rvDeliveryTimeSlot = view.findViewById(R.id.rv_delivery_time_slot);
        rvDeliveryTimeSlot.setLayoutManager(new LinearLayoutManager(mParentActivity));
        tvChooseDeliveryTime = view.findViewById(R.id.tv_delivery_time_choose);
        tvChooseDeliveryTime.setOnClickListener(this);
        view.findViewById(R.id.tv_delivery_time_back).setOnClickListener(this);
    }

    private void setDeliveryTimeAdapter() {

        DeliveryTimeSlotAdapter deliveryTimeSlotAdapter = new DeliveryTimeSlotAdapter(mParentActivity, deliveryTimes, AppUtility.getSharedState().getUserSelectedTimeSlot(), this);
        rvDeliveryTimeSlot.setAdapter(deliveryTimeSlotAdapter);
    }


    private void viewUpdateOnExp() {
        tvChooseDeliveryTime.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.rectangle_gradient_orange_button_theme));
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.tv_delivery_time_back) {
            mParentActivity.onBackPressed();
        } else if (view.getId() == R.id.tv_delivery_time_choose) {

            if (deliverySlotSelectedItem != null) {
                // The section index picks the DeliveryTime and the item index picks the TimeSlot
                // inside it; for example, section 1 and item 2 give the third slot of the second
                // day.
                TimeSlot timeSlot = deliveryTimes.get(deliverySlotSelectedItem.getSection()).getTimeSlots().get(deliverySlotSelectedItem.getSelectedItem());
                AppUtility.getSharedState().setUserSelectedTimeSlot(timeSlot);
                // Sent after the shared state is updated, so receivers of
                // msg_delivery_slot_refresh read the new slot.
                LocalMessageManager.getInstance().send(R.id.msg_delivery_slot_refresh, new MessageEvent("RefreshSlot"));
                mParentActivity.onBackPressed();
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "Delivery time selected", TAG, timeSlot.getMessage());
            }
        }

    }

    @Override
    public void onItemClicked(DeliverySlotSelectedItem selectedSection) {
        this.deliverySlotSelectedItem = selectedSection;
        // The button is marked active once any slot has been picked.
        tvChooseDeliveryTime.setSelected(true);
        tvChooseDeliveryTime.setClickable(true);
    }
}

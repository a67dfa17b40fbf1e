/*
 * Lists saved addresses, each with a radio button, and tracks the chosen one by its adapter
 * position. Until the user taps a row, binding the address whose id matches the catalogue's last
 * fetched address marks it as chosen. A tap records that row's position, logs an address-selected
 * analytics event, tells the listener, and rebinds every row so only the chosen radio stays
 * checked. The listener's onAddressSelected also runs each time the chosen row is bound. getSelPos
 * exposes the position, which is -1 while nothing is chosen.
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

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.presentation.helper.AddressSelectListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;

import java.util.List;

public class CartShippingAddressAdapter extends RecyclerView.Adapter<CartShippingAddressAdapter.AddressViewHolder> {
    private List<AddressDTO> addresses;
    private Context context;
    private final AddressSelectListener listener;
    /**
     * -1 means no address is chosen yet, and onBindViewHolder then tries to preselect one. Any
     * other value is an index into addresses.
     */
    private int selPos = -1;

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        public RadioButton selectAddress;
        public RelativeLayout rlAddress;
        public TextView label;
        public TextView addressComplete;
        private TextView addressNumber;

        public AddressViewHolder(View view) {
            super(view);

            rlAddress = (RelativeLayout) view.findViewById(R.id.rl_address);
            label = (TextView) view.findViewById(R.id.label);
            addressComplete = (TextView) view.findViewById(R.id.full_address);
            selectAddress = (RadioButton) view.findViewById(R.id.address_check);
            addressNumber = (TextView) view.findViewById(R.id.full_address_number);

            rlAddress.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while the adapter is updating.
                    // In that case selPos goes back to the unselected state, the event is skipped,
                    // and the next bind tries to preselect again.
                    selPos = getAdapterPosition();
                    if(addresses != null && selPos >= 0 && addresses.size() >= selPos) {
                        CleverEventPushUtility.getCleverEventPushUtility().triggerAddressActionCleverTap(context, "Address", addresses.get(selPos), FMApplication.getContext().getString(R.string.clever_address_screen), "selected", "");
                    }
                    CartShippingAddressAdapter.this.listener.onAddressSelected();
                    // Rebinding every row is what unchecks the previously chosen radio, because
                    // each bind sets the check state from selPos.
                    CartShippingAddressAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        AddressDTO address = addresses.get(position);

        // A null or blank label shows as empty text, and a present one is trimmed.
        String label = "";
        if (StringUtils.isNotBlank(address.getLabel())) {
            label = address.getLabel().trim();
        }

        holder.label.setText(label);

        // Until the user picks one, preselect the address the catalogue was last fetched for
        if (selPos == -1) {
            // Addresses are matched by id. On a match, selPos is fixed to this position, so later
            // binds go through the position branches below.
            if(CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress() != null && CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress().getId() != null &&
                    CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress().getId().equals(address.getId())) {
                holder.selectAddress.setChecked(true);
                listener.onAddressSelected();
                selPos = position;
            }
        } else if (selPos == position) {
            holder.selectAddress.setChecked(true);
            listener.onAddressSelected();
        } else {
            holder.selectAddress.setChecked(false);
        }

        StringBuilder fullAddress = new StringBuilder();
        if (StringUtils.isNotBlank(address.getFirstName())) {
            fullAddress.append(address.getFirstName());
        }
        // With only a first name, the newline still follows it. With no name at all, no empty line
        // is added.
        if (StringUtils.isNotBlank(address.getLastName())) {
            fullAddress.append(" ").append(address.getLastName());
            fullAddress.append("\n");
        } else if (fullAddress.length() > 0) {
            fullAddress.append("\n");
        }

        if (StringUtils.isNotBlank(address.getAddressLine1())) {
            fullAddress.append(address.getAddressLine1());
            fullAddress.append("\n");
        }

        if (StringUtils.isNotBlank(address.getLandmark())) {
            fullAddress.append(address.getLandmark());
            fullAddress.append("\n");
        }

        if (address.getLocality() != null && address.getLocality().getName() != null) {
            fullAddress.append(address.getLocality().getName());
        } else if (StringUtils.isNotBlank(address.getAddressLine2())) {
            fullAddress.append(address.getAddressLine2());
        }

        // The city line needs a locality, a zip code and a city. The separator " - " is followed
        // by one more space, which leaves two spaces before the zip.
        if (address.getLocality() != null && address.getZipCode() != null && address.getLocality().getCity() != null) {
            fullAddress.append("\n");
            fullAddress.append(address.getLocality().getCity().getName()).append(" - ").append(" ").append(address.getZipCode());
        }

        holder.addressComplete.setText(fullAddress.toString());
        holder.addressNumber.setText(address.getMobileNumber());
        // The tag is "tag" plus the position, for example "tag3" for the fourth row.
        holder.rlAddress.setTag("tag" + position);
        AppUtility.rippleEffectOnView(context, holder.selectAddress);
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_shipping_address_item, null);
        return new AddressViewHolder(rootView);
    }

    public CartShippingAddressAdapter(MainActivity mainActivity, List<AddressDTO> list, AddressSelectListener addressSelectListener) {
        this.addresses = list;
        this.context = mainActivity;
        this.listener = addressSelectListener;
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which must not be null.
        return this.addresses.size();
    }

    /**
     * Returns -1 until an address is chosen, either by a tap or by matching the last fetched
     * catalogue address.
     */
    public int getSelPos() {
        return selPos;
    }
}

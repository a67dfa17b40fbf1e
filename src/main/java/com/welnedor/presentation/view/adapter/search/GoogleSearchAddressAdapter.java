/*
 * Lists AddressDTO entries as rows, each with an optional label title and multi-line address text,
 * and reports taps to AdapterCallback by adapter position. When isDefaultAddress is set, every row
 * shows only the address's display message as its title and hides the address text.
 */
package com.welnedor.presentation.view.adapter.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.presentation.helper.AdapterCallback;

import java.util.List;

public class GoogleSearchAddressAdapter extends RecyclerView.Adapter<GoogleSearchAddressAdapter.AddressViewHolder> {

    private List<AddressDTO> addresses;
    private AdapterCallback adapterCallback;
    /**
     * Fixed at construction; the two-argument constructor leaves it false.
     */
    private boolean isDefaultAddress = false;
    private int selPos = -1;

    public GoogleSearchAddressAdapter(List<AddressDTO> addresses, AdapterCallback adapterCallback, boolean isDefaultAddress) {
        this.addresses = addresses;
        this.adapterCallback = adapterCallback;
        this.isDefaultAddress = isDefaultAddress;
    }

    public GoogleSearchAddressAdapter(List<AddressDTO> addresses, AdapterCallback adapterCallback) {
        this.addresses = addresses;
        this.adapterCallback = adapterCallback;
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_* attributes on the item's root are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_select_address_list_item, null);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        AddressDTO address = addresses.get(position);
        String label = "";
        // The label is trimmed and then gets a trailing space, so "Home" becomes "Home ". A null
        // label stays empty and hides the title, while an all-space label becomes a single space
        // and still shows it.
        if (address.getLabel() != null) label = address.getLabel().trim() + " ";
        if (label.equalsIgnoreCase("")) {
            holder.addressTitle.setVisibility(View.GONE);
        } else {
            holder.addressTitle.setText(label);
            holder.addressTitle.setVisibility(View.VISIBLE);
        }
        // Example: line1 "A", locality "B", city "C", zip "Z" gives "A\nB\nC -  Z". If the
        // locality name is absent, the second line falls back to addressLine2.
        StringBuilder concat = new StringBuilder();
        concat.append(address.getAddressLine1()).append("\n");
        if (address.getLocality() != null && address.getLocality().getName() != null) {
            concat.append(address.getLocality().getName());
        } else {
            concat.append(address.getAddressLine2());
        }

        // The city line is added only when the locality, zip and city are all present.
        if (address.getLocality() != null && address.getZipCode() != null &&
                address.getLocality().getCity() != null) {
            concat.append("\n").append(address.getLocality().getCity().getName()).append(" -  ");
            concat.append(address.getZipCode());
        }
        holder.addressComplete.setText(concat.toString());
        // Tags the row with its bound position, for example "tag2" for the third row.
        holder.mRlAddress.setTag("tag" + position);
        // Applied after the normal text, so it overrides both the title and the address
        // visibility.
        if (isDefaultAddress) {
            holder.addressTitle.setText(address.getDisplayMessage());
            holder.addressTitle.setVisibility(View.VISIBLE);
            holder.addressComplete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Expects a non-null list.
        return addresses.size();
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        public TextView addressTitle, addressComplete;
        public RelativeLayout mRlAddress;

        public AddressViewHolder(View itemView) {
            super(itemView);
            mRlAddress = itemView.findViewById(R.id.rl_address);
            addressTitle = itemView.findViewById(R.id.address_title);
            addressComplete = itemView.findViewById(R.id.full_address);
            mRlAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 if the row is being removed or is not yet laid
                    // out, and that value is passed on unchanged.
                    selPos = getAdapterPosition();
                    adapterCallback.onMethodCallback(selPos);
                }
            });

        }
    }
}

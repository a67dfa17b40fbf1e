/*
 * Renders saved addresses in a RecyclerView. Each row shows a label, a multi-line address and edit
 * and delete actions. The address text is built from the name, the address lines, the landmark,
 * the locality and the city with its zip. Edit opens AddAddressFragment in edit mode with the
 * chosen AddressDTO as an argument. Delete asks for confirmation, calls the user manager's
 * deleteAddress with the address id, and on success passes the address and row position to
 * NavBarAddressFragment.onDeleteSuccess. Handlers are installed once per view holder and read the
 * adapter position at click time.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.address.AddAddressFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarAddressFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;

import java.util.List;

public class NavBarAddressBookAdapter extends RecyclerView.Adapter<NavBarAddressBookAdapter.AddressViewHolder> {


    /**
     * Held by reference and indexed directly; it must not be null, because getItemCount has no
     * null check.
     */
    private List<AddressDTO> addresses;
    private final MainActivity mParentActivity;
    private NavBarAddressFragment navBarAddressFragment;

    public NavBarAddressBookAdapter(MainActivity mParentActivity, NavBarAddressFragment navBarAddressFragment,List<AddressDTO> addresses){
        this.addresses = addresses;
        this.mParentActivity = mParentActivity;
        this.navBarAddressFragment = navBarAddressFragment;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public void onBindViewHolder(final AddressViewHolder holder, int position) {
        AddressDTO addressDTO = this.addresses.get(position);

        // A null or blank label displays as empty text; otherwise it is shown trimmed.
        String addressLabel = StringUtils.isNotBlank(addressDTO.getLabel()) ? addressDTO.getLabel().trim() :  "";
        holder.addressTitle.setText(addressLabel);
        // Trace: first name F, last name null, line1 L1, no landmark, locality whose id is null,
        // line2 L2 gives "F \nL1\nL2", with no city line.
        StringBuilder fullAddressBuilder = new StringBuilder();
        if (addressDTO.getFirstName() != null) {
            fullAddressBuilder.append(addressDTO.getFirstName()).append(" ");
        }
        if (addressDTO.getLastName() != null) {
            fullAddressBuilder.append(addressDTO.getLastName()).append("\n");
        }else{
            fullAddressBuilder.append("\n");
        }
        fullAddressBuilder.append(addressDTO.getAddressLine1()).append("\n");
        if (StringUtils.isNotBlank(addressDTO.getLandmark())) {
            fullAddressBuilder.append(addressDTO.getLandmark()).append("\n");
        }
        // Sets the locality and city
        if (addressDTO.getLocality() != null) {
            // A locality with an id shows its name; a locality without an id, or no locality at
            // all, falls back to addressLine2.
            if (addressDTO.getLocality().getId() != null){
                fullAddressBuilder.append(addressDTO.getLocality().getName());
            }else{
                fullAddressBuilder.append(addressDTO.getAddressLine2());
            }
        }else{
            fullAddressBuilder.append(addressDTO.getAddressLine2());
        }
        // The city line is added only when the locality, the zip and the city are all present, as
        // "City -  zip" with two spaces after the dash.
        if (addressDTO.getLocality() != null && addressDTO.getZipCode() != null) {
            if (addressDTO.getLocality().getCity() != null){
                fullAddressBuilder.append("\n").append(addressDTO.getLocality().getCity().getName()).append(" -  ").append(addressDTO.getZipCode());
            }
        }
        holder.addressComplete.setText(fullAddressBuilder.toString());
        // Tags record the bound position as "tag" plus the index; the click handlers below use
        // getAdapterPosition instead.
        holder.deleteAddress.setTag("tag" + position);
        holder.editAddress.setTag("tag" + position);
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against the
        // RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_address_book_item, null);
        AddressViewHolder addressViewHolder = new AddressViewHolder(itemView);
        return addressViewHolder;
    }

    /**
     * Caches the row's views and installs the edit and delete handlers once, when the holder is
     * created rather than on every bind.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder{

        public TextView addressTitle;
        public TextView addressComplete;
        public TextView editAddress;
        public TextView deleteAddress;

        public AddressViewHolder(View itemView) {
            super(itemView);
            this.addressTitle = (TextView) itemView.findViewById(R.id.address_title);
            this.addressComplete = (TextView) itemView.findViewById(R.id.full_address);
            this.editAddress = (TextView)itemView.findViewById(R.id.nav_bar_address_book_edit_address);
            this.deleteAddress = (TextView)itemView.findViewById(R.id.nav_bar_address_book_delete_address);
            editAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is being removed or is awaiting layout; such
                    // clicks are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    AddressDTO addressDTO = addresses.get(getAdapterPosition());
                    Bundle bundle = new Bundle();
                    // The arguments tell AddAddressFragment to edit, and carry the serialized
                    // address to prefill.
                    bundle.putBoolean("is_edit_address",true);
                    bundle.putSerializable("address_dto",addressDTO);
                    AddAddressFragment addAddressFragment = new AddAddressFragment();
                    addAddressFragment.setArguments(bundle);
                    addAddressFragment.setBackEnum(BackEnum.DEFAULT);
                    mParentActivity.showFragment(addAddressFragment,AddAddressFragment.TAG);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity,"Clicked","Edit address","Select address");
                }
            });
            deleteAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at click time so that the address is fixed before
                    // the asynchronous dialog and network call.
                    final int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Final, so the dialog and network callbacks act on this exact address even if
                    // the list changes meanwhile.
                    final AddressDTO addressDTO = addresses.get(adapterPosition);
                    new MaterialDialog.Builder(mParentActivity)
                            .title(FMApplication.getContext().getResources().getString(R.string.are_u_sure_u_want_to_delete_the_address))
                            .titleColor(Color.parseColor("#737373"))
                            .negativeText(FMApplication.getContext().getResources().getString(R.string.cancel))
                            .negativeColor(Color.parseColor("#1f1f1f"))
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .positiveText(FMApplication.getContext().getResources().getString(R.string.delete))
                            .positiveColor(Color.parseColor("#ED3030"))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The progress bar is shown before the request and hidden in
                                    // both callbacks.
                                    mParentActivity.showProgressBar();
                                    AppUtility.getBeanFactory()
                                            .getUserManager()
                                            .deleteAddress(addressDTO.getId(), new CallBack() {
                                                @Override
                                                public void onSuccess(Object result) {
                                                    mParentActivity.hideProgressBar();
                                                    // The position is read again when the response
                                                    // arrives rather than reusing the one from the
                                                    // click, so it reflects any moves since. It is
                                                    // NO_POSITION if the row is no longer bound.
                                                    navBarAddressFragment.onDeleteSuccess(addressDTO,AddressViewHolder.this.getAdapterPosition());
                                                }

                                                @Override
                                                public void onFailure(AuthenticationRestError error) {
                                                    // On failure the progress bar is only hidden; no
                                                    // message is shown here.
                                                    mParentActivity.hideProgressBar();
                                                }
                                            });
                                }
                            })
                            .show();

                }
            });

        }
    }
}

/*
 * Shows a screen for a location that cannot be served and offers other addresses to switch to. The
 * title comes from the catalogue's non-serviceable address, and the reason text comes from shared
 * state. The view asks the user manager for default addresses based on that address, then builds
 * one tappable label per returned address inside a flow layout. Tapping a label stores that
 * address as the default, clears the cart, flags a catalogue refetch and returns to the menu. The
 * header location, change icon and bottom button open the search screen instead.
 * defaultAddressList is filled only by the success callback, and each label keeps its index into
 * that list.
 */
package com.welnedor.presentation.view.fragment.error;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.DefaultAddressResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.search.SearchFragment;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.FlowLayout;
import com.welnedor.util.SharedState;
import com.welnedor.util.StringUtils;

import java.util.ArrayList;

public class NoServiceFragment extends BaseFragment implements View.OnClickListener {
    public static String TAG = NoServiceFragment.class.getName();
    private WelneDorTextViewSemiBold tvNoServiceBottomButton;
    private ArrayList<AddressDTO> defaultAddressList;
    private TextView tvCurrLocation;
    private FlowLayout placesFlow;
    public TextView tvReasonDesc;
    public static final String TAG_ScreenName = "No Service";

    /**
     * Handles a tap on a default-address label; position is the index that createButton captured,
     * so it must be valid in the list the success callback stored. The chosen address is written
     * into shared state and the cart is cleared before clearAlltoMenu runs. The analytics event
     * fires only while the activity is alive and the address has a non-blank display message.
     */
    public void onClick(int position) {
        final AddressDTO addr = defaultAddressList.get(position);
        SharedState state = AppUtility.getSharedState();
        state.setShouldFetchCatalogue(true);
        state.getAddressDTOHashMap().put(LocationAddressEnum.DEFAULT_ADDRESS, addr);
        AppUtility.getBeanFactory().getCartManager().clearCart();
        AppUtility.getSharedState().setShouldFetchCatalogue(true);
        CatalogueFetchAction.getCatalogueFetchAction().setUserAddressSelection(false);
        mParentActivity.clearAlltoMenu();
        if(mParentActivity!= null && !mParentActivity.isFinishing() && addr!=null
                && StringUtils.isNotBlank(addr.getDisplayMessage())) {
            CleverEventPushUtility.getCleverEventPushUtility().triggerLocationChangedCleverTap(mParentActivity,
                    "Location selected", "Success",
                    "Popular city", addr.getDisplayMessage());
        }
    }

    /**
     * Back from this screen exits rather than returning to an earlier screen.
     */
    @Override
    public BackEnum getBackEnum() {
        return BackEnum.EXIT;
    }

    /**
     * The hamburger icon toggles the navigation drawer. The change-location icon, the
     * current-location title and the bottom button all open the search screen; they differ only in
     * the flag passed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_no_service_ham_icon) {
            mParentActivity.toggleNavBar();
        } else if (v.getId() == R.id.iv_no_service_change_loc) {
            placeSearchNavigation(true);
        } else if (v.getId() == R.id.tv_no_service_curr_location || v.getId() ==R.id.tv_no_service_bottom_button) {
            placeSearchNavigation(false);
        }

    }

    /**
     * The row is inflated with no parent, so it stays detached until onSuccess adds it to
     * placesFlow. Each listener forwards its fixed index: the third address in the response gets
     * position 2.
     */
    private View createButton(AddressDTO add, final int position) {
        View myView = mParentActivity.getLayoutInflater().inflate(R.layout.recycler_view_default_address, null);
        TextView address = (TextView) myView.findViewById(R.id.address_label);
        address.setText(add.getDisplayMessage());
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoServiceFragment.this.onClick(position);
            }
        });
        return myView;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_no_service, container, false);
        // Reason text from shared state is shown only when non-null. The response's text message
        // may overwrite it later.
        tvReasonDesc = view.findViewById(R.id.tv_no_service_reason_desc);
        tvCurrLocation = view.findViewById(R.id.tv_no_service_curr_location);
        tvCurrLocation.setOnClickListener(this);
        tvCurrLocation.setText(getTitle());
        view.findViewById(R.id.tv_no_service_ham_icon).setOnClickListener(this);
        view.findViewById(R.id.iv_no_service_change_loc).setOnClickListener(this);
        tvNoServiceBottomButton=view.findViewById(R.id.tv_no_service_bottom_button);
        tvNoServiceBottomButton.setOnClickListener(this);
        placesFlow = view.findViewById(R.id.fl_no_service_places_grid_view);
        mParentActivity.hidesplash();
        String reasonDes=AppUtility.getSharedState().getReasonDescription();
        if(reasonDes!=null){
            tvReasonDesc.setText(reasonDes);
        }
        // The lookup sends a copy of the non-serviceable catalogue address when one exists,
        // otherwise an empty AddressDTO.
        AddressDTO addressDTO;
        if (CatalogueFetchAction.getCatalogueFetchAction().getNonServicableCatalogAddress() != null) {

             addressDTO = new AddressDTO(CatalogueFetchAction.getCatalogueFetchAction().getNonServicableCatalogAddress());
        } else {
             addressDTO = new AddressDTO();
        }

        AppUtility.getBeanFactory().getUserManager().getDefaultAddress(addressDTO, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError error) {
                // Without a list there is nothing to choose, so the whole places area is hidden.
                placesFlow.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object result) {
                DefaultAddressResponse defaultAddressResponse = (DefaultAddressResponse) result;
                defaultAddressList = defaultAddressResponse.getDefaultAddress();
                String deliverablelocality = defaultAddressResponse.getTextMessage();
                // A non-null message from the server replaces the reason text set earlier.
                if(deliverablelocality!=null){
                    tvReasonDesc.setText(deliverablelocality);
                }
                if (defaultAddressList != null) {
                    AddressDTO currentAddress;
                    // Labels are appended in response order, so each label's index matches its
                    // position in defaultAddressList.
                    for (int i = 0; (i < defaultAddressList.size()); i++) {
                        currentAddress = defaultAddressList.get(i);

                        final View createBtn = createButton(currentAddress, i);
                        placesFlow.addView(createBtn);
                    }
                }
            }
        });
        // This must run after tvNoServiceBottomButton is assigned above, or it would dereference
        // null.
        viewUpdateOnExp();
        setScreenNameAnalytics(TAG_ScreenName);
        return view;
    }

    /**
     * Navigation is skipped while the app is in the background. Otherwise the search fragment is
     * shown through the parent activity under its own tag.
     */
    private void placeSearchNavigation(boolean mode) {
        if(!BaseActivity.isInBackground()) {
            SearchFragment searchFragment = new SearchFragment();
            mParentActivity.showFragment(searchFragment, SearchFragment.TAG, 12);
        }
    }

    private void viewUpdateOnExp() {
        tvNoServiceBottomButton.setVariant( ContextCompat.getDrawable(FMApplication.getContext(),R.drawable.rectangle_gradient_orange_button_theme));
    }

    /**
     * The title falls back in order: the locality name in camel case, then the first address line,
     * then the "tap to select your location" string resource. For example, an address with a null
     * locality but an address line returns that line unchanged.
     */
    @Override
    public String getTitle() {
        AddressDTO addrDto = CatalogueFetchAction.getCatalogueFetchAction().getNonServicableCatalogAddress();
        if (addrDto != null && addrDto.getLocality() != null && addrDto.getLocality().getName() != null) {
            return AppUtility.camelCase(addrDto.getLocality().getName());
        } else if (addrDto != null && addrDto.getAddressLine1() != null){
            return addrDto.getAddressLine1();
        } else {
            return FMApplication.getContext().getResources().getString(R.string.tap_to_select_your_location);
        }
    }

}

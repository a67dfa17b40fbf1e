/*
 * Shows a location-picking screen: a grid of popular-city buttons built from the default address
 * list, plus actions to open the full search, go back or use the device location. onCreateView
 * binds the views and calls setDefaultLoc, which fills the grid either from the
 * DefaultAddressResponse cached in shared state or from a user-manager request. Each button passes
 * its list index to onClick(int), which stores that address as DEFAULT_ADDRESS, flags the
 * catalogue for refetching and clears the activity back to the menu. The current-location path
 * goes through the permission check, then checkGpsAndIntialize, and, when GPS is off, the settings
 * alert whose result comes back in onActivityResult.
 */
package com.welnedor.presentation.view.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.DefaultAddressResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.OnResponseListener;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.FlowLayout;
import com.welnedor.util.StringUtils;

import java.util.ArrayList;

public class DefaultSearchFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = DefaultSearchFragment.class.getName();
    public static final String TAG_ScreenName = "Location Search";
    private WelneDorTextViewSemiBold tvDefaultSearchLocationSearchButton;
    private FlowLayout flowDefLocs;
    /**
     * Filled by setDefaultLoc from either source; buttons keep only an index into it, so it must
     * stay in the same order as the buttons on screen.
     */
    private ArrayList<AddressDTO> defaultAddressList;
    /**
     * Header above the city grid, hidden together with the grid when the address request fails.
     */
    private TextView popularCities;


    @Override
    public void onClick(View view) {
        // Starts the permission and GPS flow first, then records the click through the event push
        // utility.
        if (view.getId() == R.id.tv_default_search_location_use_curent_loc) {
            bottomButtonClicked();
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked",
                    "use current location", FMApplication.getContext().getResources().getString(R.string.clever_select_location));

        } else if (view.getId() == R.id.tv_default_search_toolbar_search
                || view.getId() == R.id.tv_default_search_location_search_button) {
            // Skips the fragment transaction while the app is in the background, so no search
            // screen is opened from a stale tap.
            if (!BaseActivity.isInBackground()) {
                SearchFragment locationFragment = new SearchFragment();
                mParentActivity.showFragment(locationFragment, SearchFragment.TAG, 12);
            }
        } else if (view.getId() == R.id.tv_default_search_toolbar_back) {
            if (!BaseActivity.isInBackground()) {
                mParentActivity.onBackPressed();
            }
        }
    }

    /**
     * Called by each city button with its position; pos must be a valid index into
     * defaultAddressList. When isMerlinsBeard() returns false the tap does nothing.
     */
    public void onClick(int pos) {
        if (mParentActivity.isMerlinsBeard()) {
            AddressDTO addressDTO = defaultAddressList.get(pos);
            AppUtility.getSharedState().setShouldFetchCatalogue(true);
            // Stored under DEFAULT_ADDRESS; checkGpsAndIntialize removes this key again, so
            // choosing a city and using the current location replace each other.
            AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.DEFAULT_ADDRESS, addressDTO);
            AppUtility.getSharedState().setShouldFetchCatalogue(true);
            CatalogueFetchAction.getCatalogueFetchAction().setUserAddressSelection(false);
            // The shared-state flags and address are set before this call, so they are already in
            // place when the activity returns to the menu.
            mParentActivity.clearAlltoMenu();

            if (mParentActivity != null && !mParentActivity.isFinishing())
                if (null != addressDTO && StringUtils.isNotBlank(addressDTO.getDisplayMessage())) {

                    CleverEventPushUtility.getCleverEventPushUtility().triggerLocationChangedCleverTap(mParentActivity, "Location selected",
                            "Success", "Popular city", addressDTO.getDisplayMessage());
                }
        }
    }

    /**
     * Inflates one grid item without a parent, so FlowLayout supplies its layout params on
     * addView. The click listener captures pos, so the third city, for example, calls onClick(2).
     */
    private View createButton(final AddressDTO addressDTO, final int pos) {
        View view = mParentActivity.getLayoutInflater().inflate(R.layout.recycler_view_default_address, null);

        TextView address_label = view.findViewById(R.id.address_label);
        address_label.setText(addressDTO.getDisplayMessage());
        address_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultSearchFragment.this.onClick(pos);
            }
        });
        return view;
    }

    /**
     * Uses the cached response when shared state holds one; otherwise it requests the list and
     * builds the buttons in the callback.
     */
    private void setDefaultLoc() {
        flowDefLocs.setVisibility(View.VISIBLE);
        if (AppUtility.getSharedState().getDefaultAddressResponse() != null) {
            DefaultAddressResponse defaultAddressResponse = AppUtility.getSharedState().getDefaultAddressResponse();
            defaultAddressList = defaultAddressResponse.getDefaultAddress();

            // A null list leaves the grid visible but empty; only a failed request hides it.
            if (defaultAddressList != null) {
                for (int i = 0; i < defaultAddressList.size(); i++) {
                    AddressDTO addressDTO = defaultAddressList.get(i);
                    View view = createButton(addressDTO, i);
                    flowDefLocs.addView(view);
                }
            }

        } else {
            // The request is made with an empty AddressDTO.
            AppUtility.getBeanFactory().getUserManager().getDefaultAddress(new AddressDTO(), new CallBack() {
                @Override
                public void onSuccess(Object response) {
                    // The cast expects the callback to deliver a DefaultAddressResponse.
                    DefaultAddressResponse defaultAddressResponse = (DefaultAddressResponse) response;
                    defaultAddressList = defaultAddressResponse.getDefaultAddress();

                    if (defaultAddressList != null) {
                        for (int i = 0; i < defaultAddressList.size(); i++) {
                            AddressDTO addressDTO = defaultAddressList.get(i);
                            View view = createButton(addressDTO, i);
                            flowDefLocs.addView(view);
                        }
                    }
                }

                @Override
                public void onFailure(AuthenticationRestError retrofitError) {
                    popularCities.setVisibility(View.GONE);
                    flowDefLocs.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Asks the activity for location permission: a refusal hides any progress and shows a toast,
     * while a grant continues to checkGpsAndIntialize.
     */
    @Override
    public void bottomButtonClicked() {
        mParentActivity.isLocationPermissionsGranted(new OnResponseListener() {
            @Override
            public void onFailure(Object error) {
                hideProgressView();
                Toast.makeText(mParentActivity, "Please provide location permissions.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object responseObject) {
                checkGpsAndIntialize();
            }
        });
    }

    /**
     * Removes both stored addresses so neither a saved user address nor a chosen city takes
     * priority over the device location. The progress view is shown in both branches; when GPS is
     * off it stays up until onActivityResult hides it.
     */
    public void checkGpsAndIntialize() {
        AppUtility.getSharedState().setShouldFetchCatalogue(true);
        if (AppUtility.getSharedState().getAddressDTOHashMap() != null) {
            AppUtility.getSharedState().getAddressDTOHashMap().remove(LocationAddressEnum.USER_ADDRESS);
            AppUtility.getSharedState().getAddressDTOHashMap().remove(LocationAddressEnum.DEFAULT_ADDRESS);
        }
        if (mParentActivity.isGpsActivated()) {
            showProgressView();
            mParentActivity.clearAlltoMenu();
        } else {
            showProgressView();
            mParentActivity.showLocationSettingsAlert();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // REQUEST_CHECK_GPS is the request code checked here for the location settings dialog;
        // other codes are ignored.
        if (requestCode == MainActivity.REQUEST_CHECK_GPS) {
            // With GPS now on, the progress view is hidden and checkGpsAndIntialize runs again,
            // which shows it once more and clears to the menu.
            if (mParentActivity.isGpsActivated()) {
                hideProgressView();
                checkGpsAndIntialize();
                CleverEventPushUtility.getCleverEventPushUtility().
                        triggerNormalPopupEvent(mParentActivity, "pop up", "Gps Dialog", "allow", "alert");
            } else {
                Toast.makeText(mParentActivity, "Please switch on Location services", Toast.LENGTH_SHORT).show();
                hideProgressView();
                CleverEventPushUtility.getCleverEventPushUtility().
                        triggerNormalPopupEvent(mParentActivity, "pop up", "Gps Dialog", "cancel", "alert");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_default_search, container, false);
        mParentActivity.hideProgressBar();
        mParentActivity.hidesplash();
        popularCities = view.findViewById(R.id.tv_default_search__popular_cities);
        flowDefLocs = view.findViewById(R.id.fl_default_search_location_places_grid_view);
        view.findViewById(R.id.tv_default_search_toolbar_back).setOnClickListener(this);
        view.findViewById(R.id.tv_default_search_toolbar_search).setOnClickListener(this);
        tvDefaultSearchLocationSearchButton = view.findViewById(R.id.tv_default_search_location_search_button);
        // The search button shares this click listener and opens the search screen like the
        // toolbar search.
        tvDefaultSearchLocationSearchButton.setOnClickListener(this);
        View locaCurrent = view.findViewById(R.id.tv_default_search_location_use_curent_loc);
        locaCurrent.setOnClickListener(this);
        // Runs after popularCities and flowDefLocs are bound, because both this call and its
        // asynchronous callback use them.
        setDefaultLoc();
        return view;
    }
}

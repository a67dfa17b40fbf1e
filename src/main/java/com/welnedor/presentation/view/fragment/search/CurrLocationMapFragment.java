/*
 * Places the delivery point from the device's newest last-known fix or, failing that, from the
 * stored current location. It then reverse-geocodes the point to show an address. locateDevice
 * runs from onCreateView and may finish before the map is ready, so onMapReady moves the camera to
 * any point already chosen. Each time the camera settles somewhere new, that point becomes the
 * selection and is geocoded, and replies for older points are dropped. Confirming saves the point
 * as CURRENT_LOCATION, flags the catalogue for fetching and returns to the menu.
 */
package com.welnedor.presentation.view.fragment.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.GoogleGeocodeResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.LocalityDTO;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.WorkaroundMapFragment;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Shows the device's current location on a map, lets the user move the map to the exact spot and
 * confirms it as the delivery location, after which the menu is fetched for it. Opened at start
 * (setInitApp(true)) when location permission is granted and GPS is on, and from the search
 * screens' "use current location".
 */
public class CurrLocationMapFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener {

    public static final String TAG = CurrLocationMapFragment.class.getName();
    private static final float ZOOM = 17f;

    private boolean initApp;
    private GoogleMap googleMap;
    /**
     * The point to confirm, set by locateDevice and by camera moves. Geocode replies are matched
     * against it.
     */
    private LatLng selectedLatLng;
    private String selectedAddress;
    private TextView tvAddress;
    private TextView btnConfirm;

    /**
     * True when the screen is opened as part of app start rather than from a search screen; with
     * no location found it then falls back to the default location.
     */
    public void setInitApp(boolean initApp) {
        this.initApp = initApp;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curr_location_map, container, false);
        tvAddress = view.findViewById(R.id.tv_curr_loc_address);
        btnConfirm = view.findViewById(R.id.btn_curr_loc_confirm);
        btnConfirm.setOnClickListener(this);
        view.findViewById(R.id.tv_curr_loc_back).setOnClickListener(this);
        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.curr_loc_map);
        if (mapFragment != null) {
            // The overlay calls its listener on every touch, so one must be set.
            mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                @Override
                public void onTouch() {
                }
            });
            mapFragment.getMapAsync(this);
        }
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, FMApplication.getContext().getResources().getString(R.string.clever_current_location_screen));
        // The map can be the first screen after the start, so it lifts the splash.
        mParentActivity.hidesplash();
        locateDevice();
        return view;
    }

    /**
     * Takes the most recent fix among the enabled providers, or else the location the activity
     * stored at start.
     */
    @SuppressLint("MissingPermission")
    private void locateDevice() {
        Location best = null;
        LocationManager locationManager = (LocationManager) mParentActivity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            try {
                // Only enabled providers are asked, and among their fixes the one with the latest
                // time wins.
                List<String> providers = locationManager.getProviders(true);
                for (String provider : providers) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            } catch (SecurityException e) {
                best = null;
            }
        }
        if (best != null) {
            onLocationFound(new LatLng(best.getLatitude(), best.getLongitude()));
            return;
        }
        AddressDTO stored = AppUtility.getSharedState().getAddressDTOHashMap() != null
                ? AppUtility.getSharedState().getAddressDTOHashMap().get(LocationAddressEnum.CURRENT_LOCATION) : null;
        if (stored != null && stored.getLat() != null && stored.getLon() != null) {
            onLocationFound(new LatLng(Double.parseDouble(stored.getLat()), Double.parseDouble(stored.getLon())));
            return;
        }
        // With no fix and no stored point, nothing is selected. At start-up the default location
        // is used; from search, a message is shown instead.
        mParentActivity.hideProgressBar();
        if (initApp) {
            mParentActivity.setDefaultLoc();
        } else {
            Toast.makeText(mParentActivity, getString(R.string.curr_location_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    private void onLocationFound(LatLng latLng) {
        selectedLatLng = latLng;
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM));
        }
        fetchAddress(latLng);
    }

    private void fetchAddress(final LatLng latLng) {
        // Confirm stays disabled until the address lookup answers, with either success or failure.
        btnConfirm.setEnabled(false);
        tvAddress.setText(getString(R.string.curr_location_locating));
        mParentActivity.getAddressFromGoogleApi(latLng, new CallBack() {
            @Override
            public void onSuccess(Object object) {
                // A reply for a point the user has since moved away from is ignored. If the map is
                // dragged from A to B before A resolves, A's address never replaces B's.
                if (!isAdded() || !latLng.equals(selectedLatLng)) {
                    return;
                }
                mParentActivity.hideProgressBar();
                GoogleGeocodeResponse response = (GoogleGeocodeResponse) object;
                selectedAddress = null;
                if (response != null && response.getGeocodeAddresses() != null && !response.getGeocodeAddresses().isEmpty()) {
                    selectedAddress = response.getGeocodeAddresses().get(0).getFormattedAddress();
                }
                // Without an address, the coordinates are shown, such as "12.97, 77.59".
                tvAddress.setText(StringUtils.isNotBlank(selectedAddress) ? selectedAddress : latLng.latitude + ", " + latLng.longitude);
                btnConfirm.setEnabled(true);
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                if (!isAdded()) {
                    return;
                }
                // The point can still be confirmed without a street address.
                mParentActivity.hideProgressBar();
                selectedAddress = null;
                tvAddress.setText(latLng.latitude + ", " + latLng.longitude);
                btnConfirm.setEnabled(true);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Covers the case where a point was found before the map was ready, because
        // onLocationFound could not move the camera then.
        if (selectedLatLng != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, ZOOM));
        }
        // Moving the map picks the point under its centre.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (googleMap.getCameraPosition() == null) {
                    return;
                }
                LatLng target = googleMap.getCameraPosition().target;
                // Dragging does nothing until a first point exists. The idle event that follows
                // the code's own camera move lands on the same spot, and sameSpot stops it from
                // starting a second lookup.
                if (target != null && selectedLatLng != null && !sameSpot(target, selectedLatLng)) {
                    selectedLatLng = target;
                    fetchAddress(target);
                }
            }
        });
    }

    private static boolean sameSpot(LatLng a, LatLng b) {
        // A tolerance of 0.00001 degrees, about a metre of latitude, on each axis.
        return Math.abs(a.latitude - b.latitude) < 1e-5 && Math.abs(a.longitude - b.longitude) < 1e-5;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_curr_loc_back) {
            mParentActivity.onBackPressed();
        } else if (v.getId() == R.id.btn_curr_loc_confirm) {
            bottomButtonClicked();
        }
    }

    /**
     * Stores the chosen point as the current location and shows the menu for it.
     */
    @Override
    public void bottomButtonClicked() {
        // The confirm button can still be tapped before any point is known, so this case shows a
        // message instead.
        if (selectedLatLng == null) {
            Toast.makeText(mParentActivity, getString(R.string.curr_location_not_found), Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a street address the lines stay empty (null), so the screens that title the
        // place ask the user to pick one instead of showing a blank.
        String line = StringUtils.isNotBlank(selectedAddress) ? selectedAddress : null;
        AddressDTO addressDTO = new AddressDTO(line, line, String.valueOf(selectedLatLng.latitude), String.valueOf(selectedLatLng.longitude), new LocalityDTO());
        // The point is stored as "lat,lng" text, such as "12.97,77.59".
        AppUtility.getBeanFactory().getSharePreferenceUtil().setLatLong(selectedLatLng.latitude + "," + selectedLatLng.longitude);
        AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.CURRENT_LOCATION, addressDTO);
        // Flags the catalogue for a fetch for the new location before returning to the menu.
        AppUtility.getSharedState().setShouldFetchCatalogue(true);
        CatalogueFetchAction.getCatalogueFetchAction().setUserAddressSelection(false);
        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Current location confirmed", initApp ? "App start" : "Search");
        // Clears the screens back to the menu, which then shows the catalogue for this point.
        mParentActivity.clearAlltoMenu();
    }
}

/*
 * Lets the user pick an address from saved addresses, popular default addresses, Google Places
 * autocomplete suggestions or the device's current location. onCreateView picks the first list to
 * show, and a text watcher on the query field switches between that list and the autocomplete
 * adapter. A tap on a suggestion fetches place details and stores a built AddressDTO, while a tap
 * on a saved or popular row stores that row. Both paths set the catalogue fetch flags and return
 * the activity to the menu. The current-location button checks permissions and GPS, and the
 * outcome of the settings dialog comes back through onActivityResult.
 */
package com.welnedor.presentation.view.fragment.search;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.response.DefaultAddressResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.domain.model.LocalityDTO;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.presentation.helper.AdapterCallback;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.OnResponseListener;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.search.AutoCompleteAdapter;
import com.welnedor.presentation.view.adapter.search.GoogleSearchAddressAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.presentation.view.widget.WelneDorButtonDrawable;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Of the Google API connection and location listener callbacks, all four are implemented with
 * empty bodies. The AutoCompleteAdapter and AdapterCallback interfaces deliver row taps to
 * onPlaceClick and onMethodCallback.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, AutoCompleteAdapter.PlaceAutoCompleteInterface, AdapterCallback {

    /**
     * Screen name passed to setScreenNameAnalytics when the view is created.
     */
    public static final String TAG_ScreenName = "Location Search";
    public static final String TAG = SearchFragment.class.getName();
    private RecyclerView searchList;
    private TextView clearEditText;
    private EditText editTextSearch;
    private WelneDorButtonDrawable btnSearchCurrLoc;
    private AutoCompleteAdapter mAdapter;
    /**
     * The user's saved addresses, read from the order user in shared state. When this list is
     * non-empty it takes priority over defaultAddresses, both for what the list shows and for
     * which list onMethodCallback indexes into.
     */
    private List<AddressDTO> fetchedPastAddresses;
    /**
     * Popular addresses, taken either from the default address response already in shared state or
     * from the result of getDefaultAddresses.
     */
    private ArrayList<AddressDTO> defaultAddresses;
    private TextView popularLocations;
    private RelativeLayout poweredByGoogle;
    /**
     * Created in onCreateView and shared by the autocomplete adapter and the place-detail lookup
     * in onPlaceClick.
     */
    private PlacesClient placesClient;

    /**
     * Replaced through setBackEnum; starts as MENUWITHOUTREFRESH.
     */
    private BackEnum backEnum = BackEnum.MENUWITHOUTREFRESH;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Initialize the SDK
        if (!Places.isInitialized()) {
            // Places may already be initialized when this fragment is created again, so
            // initialization happens only once per process.
            Places.initialize(AppUtility.getApplicationContext(), AppUtility.getGeoAPIKey(mParentActivity));
        }

        // Create a new Places client instance.
        placesClient = Places.createClient(mParentActivity);
        searchList = view.findViewById(R.id.search_list);
        editTextSearch = view.findViewById(R.id.et_search_query);
        clearEditText = view.findViewById(R.id.tv_search_clear);
        clearEditText.setOnClickListener(this);
        editTextSearch.setFocusableInTouchMode(true);
        editTextSearch.setFocusable(true);
        editTextSearch.requestFocus();
        popularLocations = view.findViewById(R.id.popular_locations);
        poweredByGoogle = view.findViewById(R.id.powered_by_google_top);
        mParentActivity.hideKeyBoard(mParentActivity);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mParentActivity);
        searchList.setLayoutManager(linearLayoutManager);
        // Built now but attached to the list only when the query reaches the autocomplete length.
        // Passing this makes autocomplete taps arrive in onPlaceClick.
        mAdapter = new AutoCompleteAdapter(mParentActivity, placesClient, AppUtility.getSearchBounds(), this);
        view.findViewById(R.id.tv_search_back).setOnClickListener(this);
        btnSearchCurrLoc = view.findViewById(R.id.btn_search_curr_loc);
        btnSearchCurrLoc.setOnClickListener(this);
        // Gives the current-location button its orange gradient drawable.
        viewUpdateOnExp();

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field (cleared or deleted to nothing) goes back to the saved or popular
                // addresses.
                if (charSequence.length() == 0) {
                    poweredByGoogle.setVisibility(View.VISIBLE);
                    clearEditText.setVisibility(View.GONE);
                    if (fetchedPastAddresses != null && fetchedPastAddresses.size() > 0) {
                        popularLocations.setText(FMApplication.getContext().getResources().getString(R.string.saved_addresses));
                        // The two-argument constructor is used for saved addresses and the
                        // three-argument form with true for popular ones. Passing this routes row
                        // taps to onMethodCallback in both cases.
                        GoogleSearchAddressAdapter googleSearchAddressAdapter = new GoogleSearchAddressAdapter(fetchedPastAddresses, SearchFragment.this);
                        searchList.setAdapter(googleSearchAddressAdapter);
                    } else {
                        popularLocations.setText(FMApplication.getContext().getResources().getString(R.string.popular_locations));
                        // The popular list is shown only once the default address response has
                        // been stored.
                        if (AppUtility.getSharedState().getDefaultAddressResponse() != null && AppUtility.getSharedState().getDefaultAddressResponse().getDefaultAddress() != null) {
                            GoogleSearchAddressAdapter googleSearchAddressAdapter = new GoogleSearchAddressAdapter(AppUtility.getSharedState().getDefaultAddressResponse().getDefaultAddress(), SearchFragment.this, true);
                            searchList.setAdapter(googleSearchAddressAdapter);
                        }
                    }
                    popularLocations.setVisibility(View.VISIBLE);
                } else {
                    // Autocomplete runs once the field holds at least 10 characters, however they
                    // came (typed, pasted or deleted down to); shorter text leaves the list as it
                    // is.
                    if (!charSequence.equals("") && charSequence.length() >= 10) {
                        poweredByGoogle.setVisibility(View.GONE);
                        clearEditText.setVisibility(View.VISIBLE);
                        // The whole current text is sent to the filter on every qualifying change.
                        // The adapter is reattached each time, so after a saved list was shown the
                        // autocomplete results take its place. Example: typing "12 Main St" (10
                        // characters) starts filtering, and deleting back to 9 characters leaves
                        // these results on screen.
                        mAdapter.getFilter(charSequence.toString());
                        searchList.setAdapter(mAdapter);
                        popularLocations.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the field empties, onTextChanged has already put the saved or popular
                // adapter back, so this null filter call reaches the autocomplete adapter while it
                // is not on screen.
                if (editable.toString().equals("")) {
                    mAdapter.getFilter(null);
                }
            }
        });
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), FMApplication.getContext().getResources().getString(R.string.clever_select_location));
        setScreenNameAnalytics(TAG_ScreenName);
        // Without an order user in shared state, fetchedPastAddresses stays null and the popular
        // list is used.
        if (AppUtility.getSharedState().getOrderUserDTO() != null) {
            fetchedPastAddresses = AppUtility.getSharedState().getOrderUserDTO().getUserAddresses();
        }
        // The first list is chosen in this order: saved addresses, then a stored default address
        // response, then a network request. The text watcher repeats the first two choices
        // whenever the field becomes empty.
        if (fetchedPastAddresses != null && fetchedPastAddresses.size() > 0) {
            searchList.setLayoutManager(linearLayoutManager);
            popularLocations.setText(FMApplication.getContext().getResources().getString(R.string.saved_addresses));
            GoogleSearchAddressAdapter googleSearchAddressAdapter = new GoogleSearchAddressAdapter(fetchedPastAddresses, this);
            searchList.setAdapter(googleSearchAddressAdapter);
        } else if (AppUtility.getSharedState().getDefaultAddressResponse() != null && AppUtility.getSharedState().getDefaultAddressResponse().getDefaultAddress() != null) {
            defaultAddresses = AppUtility.getSharedState().getDefaultAddressResponse().getDefaultAddress();
            popularLocations.setText(FMApplication.getContext().getResources().getString(R.string.popular_locations));
            GoogleSearchAddressAdapter googleSearchAddressAdapter = new GoogleSearchAddressAdapter(defaultAddresses, this, true);
            searchList.setAdapter(googleSearchAddressAdapter);
        } else {
            // Neither source is available yet, so the popular addresses are requested and shown
            // when they arrive.
            getDefaultAddresses();
        }
        return view;
    }

    /**
     * The request uses an empty AddressDTO. On success the response is cached in shared state, so
     * later screens and the text watcher can show popular addresses without a new request. On
     * failure only the progress bar is hidden, and the list is left as it was.
     */
    private void getDefaultAddresses() {
        mParentActivity.showProgressBar();
        AddressDTO addressDTO = new AddressDTO();
        AppUtility.getBeanFactory().getUserManager().getDefaultAddress(addressDTO, new CallBack() {
            @Override
            public void onSuccess(Object object) {
                mParentActivity.hideProgressBar();
                // The cast expects the user manager to deliver a DefaultAddressResponse to this
                // callback.
                DefaultAddressResponse defaultAddressResponseObject = (DefaultAddressResponse) object;
                AppUtility.getSharedState().setDefaultAddressResponse(defaultAddressResponseObject);
                defaultAddresses = defaultAddressResponseObject.getDefaultAddress();
                GoogleSearchAddressAdapter googleSearchAddressAdapter = new GoogleSearchAddressAdapter(defaultAddresses, SearchFragment.this, true);
                searchList.setAdapter(googleSearchAddressAdapter);
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();
            }
        });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }


    /**
     * Runs only when mParentActivity.isMerlinsBeard() returns true. It builds an AddressDTO from
     * the place's address, name and coordinates with an empty LocalityDTO, and stores it as
     * USER_ADDRESS. It then sets both catalogue flags and clears the activity back to the menu.
     */
    private void loadPlaceData(Place place) {
        if (mParentActivity.isMerlinsBeard()) {
            String placeName = place.getName().toString();
            String placeAddress = place.getAddress().toString();
            LocalityDTO locality = new LocalityDTO();
            // Coordinates are stored as strings made by concatenating each double with "", so a
            // latitude of 12.5 becomes "12.5".
            AddressDTO addressDTO = new AddressDTO(placeAddress, placeName, place.getLatLng().latitude + "", place.getLatLng().longitude + "", locality);
            AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS, addressDTO);
            AppUtility.getSharedState().setShouldFetchCatalogue(true);
            CatalogueFetchAction.getCatalogueFetchAction().setUserAddressSelection(true);
            mParentActivity.clearAlltoMenu();
        }
    }

    private void viewUpdateOnExp() {
        btnSearchCurrLoc.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.rectangle_gradient_orange_button_theme));
    }

    /**
     * The progress view is shown before the permission check. A refusal shows a toast and hides
     * the progress view again, while a grant continues in checkGpsAndInitialize.
     */
    @Override
    public void bottomButtonClicked() {
        showProgressView();
        mParentActivity.isLocationPermissionsGranted(new OnResponseListener() {
            @Override
            public void onSuccess(Object result) {
                checkGpsAndInitialize();
            }

            @Override
            public void onFailure(Object error) {
                Toast.makeText(mParentActivity, "Please provide location permissions.", Toast.LENGTH_SHORT).show();
                hideProgressView();
            }
        });
    }

    /**
     * Both the USER_ADDRESS and DEFAULT_ADDRESS entries are removed before the current location is
     * resolved, so no searched, saved or popular address stays selected. The catalogue fetch flag
     * is set first so the next menu load fetches again.
     */
    public void checkGpsAndInitialize() {
        hideProgressView();
        AppUtility.getSharedState().setShouldFetchCatalogue(true);
        if (AppUtility.getSharedState().getAddressDTOHashMap() != null) {
            AppUtility.getSharedState().getAddressDTOHashMap().remove(LocationAddressEnum.USER_ADDRESS);
            AppUtility.getSharedState().getAddressDTOHashMap().remove(LocationAddressEnum.DEFAULT_ADDRESS);
        }
        // If permission was denied or GPS is off, the settings alert is shown. Its outcome comes
        // back through onActivityResult with request code REQUEST_CHECK_GPS.
        if (!AppUtility.getSharedState().isPermissionDenied() && mParentActivity.isGpsActivated()) {
            showProgressView();
            CurrLocationMapFragment currLocationMapFragment = new CurrLocationMapFragment();
            currLocationMapFragment.setInitApp(false);
            mParentActivity.showFragment(currLocationMapFragment, CurrLocationMapFragment.TAG);
        } else {
            showProgressView();
            mParentActivity.showLocationSettingsAlert();
        }
    }


    /**
     * Once GPS is on, checkGpsAndInitialize runs again and re-checks permission and GPS before
     * opening the map. Either outcome records an allow or cancel popup event. Other request codes
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // REQUEST_CHECK_GPS: result of the location settings dialog
        if (requestCode == MainActivity.REQUEST_CHECK_GPS) {
            if (mParentActivity.isGpsActivated()) {
                hideProgressView();
                checkGpsAndInitialize();
                CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(mParentActivity, "pop up", "Gps Dialog", "allow", "alert");

            } else {
                hideProgressView();
                Toast.makeText(mParentActivity, "Please switch on Location services", Toast.LENGTH_SHORT).show();
                CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(mParentActivity, "pop up", "Gps Dialog", "cancel", "alert");

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search_curr_loc) {
            bottomButtonClicked();
        } else if (v.getId() == R.id.tv_search_back) {
            // Nothing happens while BaseActivity reports the app as in the background.
            if (!BaseActivity.isInBackground()) {
                mParentActivity.hideKeyBoard(mParentActivity);
                // The back press is posted 50 ms later on a Handler created here, after the
                // keyboard has been asked to hide.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mParentActivity.onBackPressed();
                    }
                }, 50);
            }
        } else if (v.getId() == R.id.tv_search_clear) {
            // Clearing the text fires the watcher's empty branch, which hides this button and
            // restores the saved or popular list.
            editTextSearch.setText("");
        }
    }

    @Override
    public void onPlaceClick(final ArrayList<AutoCompleteAdapter.PlaceAutoComplete> mResultList, int position) {
        // The progress view stays up through the lookup and is hidden here only on failure; on
        // success loadPlaceData clears back to the menu.
        showProgressView();
        AutoCompleteAdapter.PlaceAutoComplete item = mResultList.get(position);
        // Construct a FetchPlaceRequest.
        final String placeId = item.getPlaceId();
        // ADDRESS_COMPONENTS is requested along with the fields that loadPlaceData reads: name,
        // address and coordinates.
        final List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS,
                Place.Field.ADDRESS_COMPONENTS);
        final FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();
        placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse response) {
                if (response != null) {
                    Place place = response.getPlace();
                    loadPlaceData(place);
                }
                // The click event is recorded even when the response is null and no address was
                // stored.
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity,"Clicked","PlaceSearch","Search");

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Lookup failures hide the progress view and show a toast.
                hideProgressView();
                Toast.makeText(mParentActivity, "Unable to fetch location details. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The position is an index into fetchedPastAddresses when that list is non-empty, otherwise
     * into defaultAddresses. This matches the list that onCreateView or the text watcher attached.
     */
    @Override
    public void onMethodCallback(int position) {
        if (mParentActivity.isMerlinsBeard()) {
            AddressDTO addressDTO;
            if (fetchedPastAddresses != null && fetchedPastAddresses.size() > 0) {
                addressDTO = fetchedPastAddresses.get(position);
                AppUtility.getSharedState().setShouldFetchCatalogue(true);
                AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS, addressDTO);
                String locationName = "";
                if (addressDTO != null && addressDTO.getLocality() != null && addressDTO.getLocality().getName() != null) {
                    locationName = addressDTO.getLocality().getName();
                } else if (addressDTO != null && addressDTO.getAddressLine1() != null) {
                    locationName = addressDTO.getAddressLine1();

                }
                AppUtility.getSharedState().setShouldFetchCatalogue(true);
                CatalogueFetchAction.getCatalogueFetchAction().setUserAddressSelection(true);
                mParentActivity.clearAlltoMenu();
                // Only a saved-address selection sends the LOCATIONREFRESH message to the menu.
                LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.LOCATIONREFRESH, "Location Update", locationName));
                if (addressDTO != null && addressDTO.getAddressLine2() != null)
                    CleverEventPushUtility.getCleverEventPushUtility().triggerLocationChangedCleverTap(mParentActivity, "Location selected", "Success", "saved address", addressDTO.getAddressLine2());
            } else {
                // A popular address is stored as DEFAULT_ADDRESS with user selection set to false,
                // unlike the saved-address branch, which stores USER_ADDRESS with true.
                addressDTO = defaultAddresses.get(position);
                AppUtility.getSharedState().setShouldFetchCatalogue(true);
                AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.DEFAULT_ADDRESS, addressDTO);
                AppUtility.getSharedState().setShouldFetchCatalogue(true);
                CatalogueFetchAction.getCatalogueFetchAction().setUserAddressSelection(false);
                mParentActivity.clearAlltoMenu();
                // The analytics event is sent only while the activity is not finishing and the
                // address has a non-blank display message.
                if (mParentActivity != null && !mParentActivity.isFinishing() && addressDTO != null && StringUtils.isNotBlank(addressDTO.getDisplayMessage())) {
                    CleverEventPushUtility.getCleverEventPushUtility().triggerLocationChangedCleverTap(mParentActivity, "Location selected", "Success", "Popular city", addressDTO.getDisplayMessage());
                }
            }
        }

    }

    @Override
    public void setBackEnum(BackEnum backEnum) {
        this.backEnum = backEnum;
    }
}

/*
 * Shows the current user's saved addresses in a list, with an empty-state panel when there are
 * none and a row that opens the add-address screen. onCreateView wires the views in initIds, which
 * starts the first load. fetchedPastAddresses reads the user id from shared state, and
 * getUserAddressCall fetches the list, copies it into fetchedPastAddresses and writes it back into
 * the shared OrderUserDTO. The same load runs again when an address-refresh local message arrives,
 * but only between onStart and onStop, while the listener is registered. onDeleteSuccess keeps the
 * list, the shared state and the empty panel in step after a delete.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.GetUserAddressResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.navbar.NavBarAddressBookAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.address.AddAddressFragment;
import com.welnedor.presentation.view.widget.DividerItemDecorator;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.List;

public class NavBarAddressFragment extends BaseFragment implements View.OnClickListener, LocalMessageCallback {

    public static final String TAG = NavBarAddressFragment.class.getName();
    /**
     * Screen name passed to handleNavbarItems in onResume.
     */
    public static final String TAG_ScreenName = "Address List";
    private RecyclerView rvAddress;
    private RelativeLayout rlNoaddresslayout;
    private NavBarAddressBookAdapter addressAdapter;
    /**
     * List handed to the adapter. Each successful load replaces its contents, deletes remove items
     * from it, and it is also written into the shared OrderUserDTO.
     */
    private List<AddressDTO> fetchedPastAddresses = new ArrayList<>();
    /**
     * Time of the last accepted add-address click, in elapsedRealtime milliseconds. It starts at
     * 0, so the first click goes through.
     */
    private long mLastAddAddressClickTIme;

    /**
     * Loads the address list for userId and redraws the screen. The progress bar is hidden on both
     * outcomes. On failure nothing else changes, so the list or panel shown before stays on
     * screen.
     */
    private void getUserAddressCall(Long userId) {
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getUserManager().getUserAddressList(userId, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError exception) {
                mParentActivity.hideProgressBar();

            }

            @Override
            public void onSuccess(Object body) {
                mParentActivity.hideProgressBar();
                // Skips the view updates when the fragment is no longer attached, because the
                // callback can arrive after the user has left the screen.
                if (mParentActivity != null && isAdded()) {
                    GetUserAddressResponse restaurantResponse = (GetUserAddressResponse) body;
                    // A null address list shows the empty panel but leaves the RecyclerView
                    // visibility and the fragment's list as they were. An empty list also shows
                    // the panel, and in addition hides the RecyclerView.
                    if (restaurantResponse.getAddresses() != null) {
                        fetchedPastAddresses.clear();
                        fetchedPastAddresses.addAll(restaurantResponse.getAddresses());
                        AppUtility.getSharedState().getOrderUserDTO().setUserAddresses(restaurantResponse.getAddresses());
                        if(fetchedPastAddresses.size()==0) {
                            rlNoaddresslayout.setVisibility(View.VISIBLE);
                            rvAddress.setVisibility(View.GONE);
                        }else{
                            rlNoaddresslayout.setVisibility(View.GONE);
                            rvAddress.setVisibility(View.VISIBLE);
                            // A new adapter is built on every non-empty load, so a refresh
                            // replaces the earlier adapter instead of notifying it.
                            addressAdapter = new NavBarAddressBookAdapter(mParentActivity, NavBarAddressFragment.this,fetchedPastAddresses);
                            rvAddress.setAdapter(addressAdapter);
                            rvAddress.setItemAnimator(new DefaultItemAnimator());
                        }
                    } else {
                        rlNoaddresslayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initIds(View view) {
        rvAddress = view.findViewById(R.id.rv_address);
        rlNoaddresslayout =view.findViewById(R.id.rl_address_no_address_layout);
        rlNoaddresslayout.setVisibility(View.GONE);
        LinearLayout llAddAddress =view.findViewById(R.id.ll_add_address);
        llAddAddress.setVisibility(View.VISIBLE);
        // Divider spacing of 10 dp, converted to pixels for the current screen density.
        rvAddress.addItemDecoration(new DividerItemDecorator((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())));
        rvAddress.setLayoutManager(new LinearLayoutManager(mParentActivity));


        view.findViewById(R.id.tv_address_ham_icon).setOnClickListener(this);
        llAddAddress.setOnClickListener(this);
        // Starts the first load only after every view reference above is set, because the success
        // callback uses rvAddress and rlNoaddresslayout.
        fetchedPastAddresses();
    }


    /**
     * Public because handleMessage also calls it to refresh. Without a stored user id no request
     * is made, and only the empty panel is shown.
     */
    public void fetchedPastAddresses() {
        mParentActivity.hideProgressBar();
        //past address
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        if (orderUserDTO != null && orderUserDTO.getId() != null) {
            Long userId = orderUserDTO.getId();
            getUserAddressCall(userId);

        } else {
            rlNoaddresslayout.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_list, container, false);
        initIds(view);
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), FMApplication.getContext().getResources().getString(R.string.clever_address));

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_address_ham_icon) {
            // The nav drawer is not toggled while the app is reported to be in the background.
            if(!BaseActivity.isInBackground()) mParentActivity.toggleNavBar();
        } else if (v.getId()==R.id.ll_add_address) {
            // Ignores add-address taps that come within 1500 ms of the last accepted one. For
            // example, after a tap at 10,000 ms, a tap at 11,000 ms is 1,000 ms later and is
            // dropped, while a tap at 11,600 ms passes and becomes the new reference. Dropped taps
            // do not move the reference time.
            if (SystemClock.elapsedRealtime() - mLastAddAddressClickTIme < 1500) {
                return;
            }
            mLastAddAddressClickTIme = SystemClock.elapsedRealtime();

            BaseFragment fragment = new AddAddressFragment();
            fragment.setBackEnum(BackEnum.DEFAULT);
            this.mParentActivity.showFragment(fragment, AddAddressFragment.TAG);
        }
    }

    @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
        // Reloads from the server when another screen reports an address change.
        if(localMessage.getId() == R.id.msg_address_refresh)
        {
            fetchedPastAddresses();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refresh messages are received only while the fragment is started; onStop removes the
        // listener again.
        LocalMessageManager.getInstance().addListener(this);

    }

    @Override
    public void onStop() {

        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();
    }

    /**
     * Called after an address delete succeeds, with the removed item and its adapter position. It
     * removes the item from the list and writes the shorter list back to shared state. When the
     * last address is gone, it switches to the empty panel.
     */
    public void onDeleteSuccess(AddressDTO addressDTO, int position) {
        mParentActivity.hideProgressBar();

        addressAdapter.notifyItemRemoved(position);
        this.fetchedPastAddresses.remove(addressDTO);
        AppUtility.getSharedState().getOrderUserDTO().setUserAddresses(this.fetchedPastAddresses);
        if(fetchedPastAddresses.size()==0) {
            rlNoaddresslayout.setVisibility(View.VISIBLE);
            rvAddress.setVisibility(View.GONE);
        }

        CleverEventPushUtility.getCleverEventPushUtility().triggerAddressActionCleverTap(mParentActivity, "Address", addressDTO, "Catalogue", "deleted", "");


    }

    @Override
    public void onResume() {
        super.onResume();
        if (mParentActivity != null)
            mParentActivity.handleNavbarItems(TAG_ScreenName);
    }

    @Override
    public String getTitle() {
        return FMApplication.getContext().getResources().getString(R.string.my_addresses);
    }

}

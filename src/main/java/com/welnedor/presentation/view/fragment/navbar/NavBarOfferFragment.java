/*
 * Shows the user's offers, fetched from the server as notification alerts of type "ALERT", with an
 * empty state and a button that leads back to the menu. onCreateView builds the views, starts the
 * fetch and logs a screen event. The fetch callback either fills the RecyclerView or shows the
 * empty view. A progress bar is shown while the request is in flight.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.NotificationValue;
import com.welnedor.data.models.response.NotificationValuesListDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.navbar.NavBarOffersAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.DividerItemDecorator;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;

import java.util.List;

public class NavBarOfferFragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = NavBarNotificationFragment.class.getCanonicalName();

    public static final String TAG_ScreenName = "Offer";

    private RecyclerView rvOffers;

    private WelneDorTextViewSemiBold tvOfferBrowseOurMenu;

    private LinearLayout llEmptyOfferView;

    /**
     * The progress bar is hidden in both the success and the failure callback, so each call
     * balances its showProgressBar.
     */
    private void getUserOffersCall(final String alertType) {
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getUserManager().getUserNotificationAlertList(alertType, new CallBack() {

            @Override
            public void onSuccess(Object callbackResult) {
                mParentActivity.hideProgressBar();
                // A response that arrives after the fragment is detached is dropped without
                // touching the views.
                if (mParentActivity != null && isAdded()) {
                    NotificationValuesListDTO notificationValuesListDTO = (NotificationValuesListDTO) callbackResult;
                    // A null DTO, a null list and an empty list all lead to the empty view plus an
                    // empty-offers event, and only a non-empty list gets an adapter.
                    if (notificationValuesListDTO != null && notificationValuesListDTO.getValues() != null && !notificationValuesListDTO.getValues().isEmpty()) {
                        setOffersAdapter(notificationValuesListDTO.getValues());
                        llEmptyOfferView.setVisibility(View.GONE);
                    }else{
                        llEmptyOfferView.setVisibility(View.VISIBLE);
                        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), FMApplication.getContext().getResources().getString(R.string.clever_empty_offers));
                    }
                }
            }

            @Override
            public void onFailure(AuthenticationRestError callbackResult) {
                // On failure nothing else changes, so the list stays blank and the empty view
                // stays hidden from initIds.
                mParentActivity.hideProgressBar();
            }
        });
    }

    private void initIds(View view) {

        tvOfferBrowseOurMenu = (WelneDorTextViewSemiBold) view.findViewById(R.id.tv_offer_browse_our_menu);

        tvOfferBrowseOurMenu.setOnClickListener(this);

        llEmptyOfferView = (LinearLayout) view.findViewById(R.id.ll_offer_empty_view);

        // The empty view stays hidden until a response arrives, so the empty state does not show
        // while loading.
        llEmptyOfferView.setVisibility(View.GONE);

        rvOffers = (RecyclerView) view.findViewById(R.id.rv_offers);
        // The 10 dp gap is converted to pixels for the screen density, for example 30 px at
        // density 3.0, and cast down to an int.
        int dividerHeightInDp = 10;
        float dividerHeightInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dividerHeightInDp, getResources().getDisplayMetrics());
        rvOffers.addItemDecoration(new DividerItemDecorator((int) dividerHeightInPx));
        LinearLayoutManager upcomingDeliveryLayoutManager = new LinearLayoutManager(mParentActivity);
        rvOffers.setLayoutManager(upcomingDeliveryLayoutManager);
    }

    /**
     * Each call builds a new adapter over the given list instead of updating an existing one.
     */
    private void setOffersAdapter(List<NotificationValue> notificationValues) {
        NavBarOffersAdapter navBarOffersAdapter = new NavBarOffersAdapter(mParentActivity, notificationValues);
        rvOffers.setAdapter(navBarOffersAdapter);
        rvOffers.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onClick(final View view) {
        // Taps are ignored while the app is in the background; otherwise the activity's
        // clearAlltoMenu is called.
        if (view.getId() == R.id.tv_offer_browse_our_menu && !BaseActivity.isInBackground()) {
            mParentActivity.clearAlltoMenu();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_list, container, false);

        initIds(view);

        // The request runs on every view creation, so coming back to this fragment fetches the
        // offers again.
        getUserOffersCall("ALERT");

        // Logged on every view creation whatever the fetch returns, so an empty result logs a
        // second, empty-offers event.
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity,mParentActivity.getResources().getString(R.string.clever_offers));

        return view;
    }

}

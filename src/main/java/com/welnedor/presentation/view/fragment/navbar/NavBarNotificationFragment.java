/*
 * Shows the user's notifications in a vertical list with dividers, or an empty view with a "browse
 * our menu" button. onCreateView binds the views, sets the button's background drawable and
 * requests the list with the "NOTIFICATION" event. The response either fills the list through
 * setNotificationAdapter or shows the empty view. Either way it sends a matching analytics screen
 * event. Hamburger and menu-button taps reach the parent activity only while BaseActivity does not
 * report the app as in the background.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import com.welnedor.presentation.view.adapter.navbar.NavBarNotificationAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.DividerItemDecorator;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;

import java.util.List;

public class NavBarNotificationFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = NavBarNotificationFragment.class.getCanonicalName();
    public static final String TAG_ScreenName = "Notification";

    private LinearLayout llEmptyNotificationView;
    private WelneDorTextViewSemiBold tvNotificationBrowseOurMenu;
    private RecyclerView rvNotification;

    /**
     * Requests the notification list for the given event name. Success sets up the list or the
     * empty state; failure only hides the progress bar.
     */
    private void getUserNotificationCall(String requestEvent) {
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getUserManager().getUserNotificationAlertList(requestEvent, new CallBack() {
            @Override
            public void onSuccess(Object response) {
                // Returns before touching any view when the fragment is detached or has no
                // activity, as the views may be gone.
                if (NavBarNotificationFragment.this.mParentActivity == null || !NavBarNotificationFragment.this.isAdded()) return;
                mParentActivity.hideProgressBar();
                NotificationValuesListDTO notificationValuesListDTO = (NotificationValuesListDTO) response;
                // A null response, a null list and an empty list are all treated as no
                // notifications.
                if (notificationValuesListDTO == null || notificationValuesListDTO.getValues() == null || notificationValuesListDTO.getValues().isEmpty()) {
                    llEmptyNotificationView.setVisibility(View.VISIBLE);
                    // A separate analytics screen name is sent for the empty state, so empty and
                    // filled visits can be told apart.
                    CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), FMApplication.getContext().getResources().getString(R.string.clever_empty_notification));
                } else {
                    setNotificationAdapter(notificationValuesListDTO.getValues());
                    llEmptyNotificationView.setVisibility(View.GONE);
                    CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), FMApplication.getContext().getResources().getString(R.string.clever_notification));
                }
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                // On failure the empty view stays hidden, as initIds left it, so the screen shows
                // neither the list nor the empty message.
                if (NavBarNotificationFragment.this.mParentActivity == null) return;
                mParentActivity.hideProgressBar();
            }
        });
    }

    /**
     * Binds the views and prepares the list. The empty view starts hidden until the response
     * decides.
     */
    private void initIds(View view) {
        view.findViewById(R.id.tv_notification_ham_icon).setOnClickListener(this);
        tvNotificationBrowseOurMenu = view.findViewById(R.id.tv_notification_browse_our_menu);
        tvNotificationBrowseOurMenu.setOnClickListener(this);
        llEmptyNotificationView = view.findViewById(R.id.ll_notification_empty_view);
        llEmptyNotificationView.setVisibility(View.GONE);
        rvNotification = view.findViewById(R.id.rv_notification);
        // Passes 10dp to DividerItemDecorator after converting it to pixels with the screen
        // density. For example, at density 2.0 this gives 20 pixels.
        rvNotification.addItemDecoration(new DividerItemDecorator((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mParentActivity);
        rvNotification.setLayoutManager(layoutManager);
    }

    /**
     * Sets the orange gradient drawable on the "browse our menu" button through setVariant.
     */
    private void viewUpdateOnExp() {
        tvNotificationBrowseOurMenu.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.curved_gradient_orange_theme_25_corner));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);
        initIds(view);
        viewUpdateOnExp();
        getUserNotificationCall("NOTIFICATION");

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_notification_ham_icon) {
            // Nav bar toggling and menu navigation are skipped while the app is in the background.
            if(!BaseActivity.isInBackground()){
                mParentActivity.toggleNavBar();
            }
        } else if (v.getId() == R.id.tv_notification_browse_our_menu) {
            if(!BaseActivity.isInBackground()){
                // Clears back to the menu screen through the parent activity.
                mParentActivity.clearAlltoMenu();
            }
        }
    }

    /**
     * Creates a new adapter on each call, replacing any list that was shown before, and uses the
     * default item animator.
     */
    private void setNotificationAdapter(List<NotificationValue> notificationValues) {
        NavBarNotificationAdapter notificationAdapter = new NavBarNotificationAdapter(mParentActivity, notificationValues);
        rvNotification.setAdapter(notificationAdapter);
        rvNotification.setItemAnimator(new DefaultItemAnimator());
    }

}

package com.welnedor.presentation.view.activity;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;
import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.request.LogoutRequest;
import com.welnedor.data.models.request.UPITransitionStatusRequest;
import com.welnedor.data.models.response.FeedbackResponseDTO;
import com.welnedor.data.models.response.ProductAddOnsResponse;
import com.welnedor.data.models.response.UPITransactionResponse;
import com.welnedor.data.models.response.UPITransactionStatus;
import com.welnedor.data.models.response.WalletAndSavedCardResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.domain.model.LoginAction;
import com.welnedor.domain.model.LoginMode;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentMethods;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.UPIInitiationResponse;
import com.welnedor.domain.model.WalletOption;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.OnResponseListener;
import com.welnedor.presentation.view.fragment.navbar.NavBarPayment;
import com.welnedor.presentation.view.fragment.navbar.PurchaseGiftCardFragment;
import com.welnedor.presentation.view.fragment.payment.PaymentFragment;
import com.welnedor.presentation.view.fragment.payment.UPIPaymentVerificationFragment;
import com.welnedor.presentation.view.fragment.payment.UPITransactionStatusFragment;
import com.welnedor.presentation.view.fragment.payment.paypal.PayPalLinkingFragment;
import com.welnedor.presentation.view.fragment.product.CartFragment;
import com.welnedor.presentation.view.fragment.product.OrderFeedbackOfferFragment;
import com.welnedor.presentation.view.fragment.product.ProductCustomizationFragment;
import com.welnedor.presentation.view.fragment.product.ProductCustomizationRemoveItemFragment;
import com.welnedor.presentation.view.fragment.user.PhoneNumberFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.welnedor.presentation.view.viewdatacreator.AmazonPayAction;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.presentation.view.viewdatacreator.RatingAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.SharePreferenceUtil;
import com.welnedor.util.glide.GlideApp;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.welnedor.util.permissionsutil.TedPermissionResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener
        , ViewSwitcher.ViewFactory {
    OrderUserDTO userDTO;
    private boolean isPermissionObtained = false;
    private View viewNewNotificationIndicator, viewNewGiftIndicator;
    private RelativeLayout mProgressLayout;

    private DrawerLayout drawerLayout;

    private ImageView userProfile;
    private Vibrator myVib;

    /**
     * Show Nav bar payment
     */
    public void showNavBarPayment() {
        // The payment screens need both a logged-in session and a loaded user profile. Otherwise
        // the user goes through sign-in, with NAVBAR_PAYMENT recorded so the flow can resume
        // afterwards.
        if (AppUtility.isUserLoggedIn() && AppUtility.getSharedState().getOrderUserDTO() != null) {
            // An unverified mobile number routes to OTP verification first. The stored login
            // action tells the app where to continue once verification succeeds.
            if (!AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {
                this.setLoginAction(LoginAction.NAVBAR_PAYMENT);
                this.verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
            } else {
                showProgressBar();
                // The wallet list decides which screen opens. A linked PayPal wallet opens
                // NavBarPayment directly. An unlinked one opens the PayPal linking flow instead.
                AppUtility.getBeanFactory().getPaymentManager().getWalletAndSavedCards(new CallBack() {
                    @Override
                    public void onFailure(AuthenticationRestError restError) {
                        hideProgressBar();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The spinner is hidden as soon as the wallet response arrives, before any
                        // follow-up request for payment options is made.
                        hideProgressBar();
                        if (o != null) {
                            final WalletAndSavedCardResponse walletAndSavedCardResponse = (WalletAndSavedCardResponse) o;
                            if (walletAndSavedCardResponse != null && walletAndSavedCardResponse.getWALLET() != null) {
                                ArrayList<WalletOption> walletOptionDTOS = walletAndSavedCardResponse.getWALLET().getList();
                                if (CollectionUtils.isNotEmpty(walletOptionDTOS)) {
                                    for (WalletOption walletOption : walletOptionDTOS) {
                                        // Wallets are matched to PayPal by id, ignoring case,
                                        // against the enum's name.
                                        if (walletOption.getId().equalsIgnoreCase(PaymentGroup.PAYPAL.toString())) {
                                            if (walletOption.isLinked()) {
                                                NavBarPayment navBarPayment = new NavBarPayment();
                                                navBarPayment.setValues(true);
                                                showFragment(navBarPayment, NavBarPayment.TAG, 15);
                                                setLoginAction(LoginAction.DEFAULT);
                                                // Returning here stops the loop at the first linked
                                                // PayPal wallet, so at most one screen is shown from
                                                // this branch.
                                                return;
                                            } else {
                                                // For an unlinked PayPal wallet, the payment options
                                                // are fetched so a linking entry point can be
                                                // chosen. The PayPal group is then read from the
                                                // shared payment-methods map.
                                                AppUtility.getBeanFactory().getCartManager().getPaymentOptions(true, false, true, new CallBack() {
                                                    @Override
                                                    public void onFailure(AuthenticationRestError restError) {
                                                        hideProgressBar();
                                                    }

                                                    @Override
                                                    public void onSuccess(Object o) {
                                                        // A null exception flag is treated the same as
                                                        // false. Only an explicit true suppresses the
                                                        // linking screen.
                                                        if (walletAndSavedCardResponse.getEXCEPTION_IN_WALLET() == null ||
                                                                !walletAndSavedCardResponse.getEXCEPTION_IN_WALLET()) {
                                                            // Only enabled PayPal options that support deep linking are offered
                                                            ArrayList<PaymentMethodOptionDTO> list = AppUtility.getSharedState()
                                                                    .getPaymentMethodsHashMap().get(PaymentGroup.PAYPAL).getPaymentOptions();
                                                            if (CollectionUtils.isNotEmpty(list)) {
                                                                ArrayList<PaymentMethodOptionDTO> paymentMethodOptionDTOS = new ArrayList<>();
                                                                for (PaymentMethodOptionDTO paymentMethodOptionDTO : list) {
                                                                    if (paymentMethodOptionDTO.isEnabled() && paymentMethodOptionDTO.isDeeplink()) {
                                                                        paymentMethodOptionDTOS.add(paymentMethodOptionDTO);
                                                                    }
                                                                }
                                                                if (CollectionUtils.isNotEmpty(paymentMethodOptionDTOS)) {
                                                                    // When several options qualify, the first enabled
                                                                    // deep-link option in server order is used. If none
                                                                    // qualify, nothing is shown.
                                                                    PaymentMethodOptionDTO paymentOption = paymentMethodOptionDTOS.get(0);
                                                                    PayPalLinkingFragment payPalLinkingFragment = new PayPalLinkingFragment();
                                                                    payPalLinkingFragment.setData(paymentOption, true);
                                                                    showFragment(payPalLinkingFragment, PayPalLinkingFragment.TAG, 15);
                                                                    // The pending login action is reset only once a
                                                                    // screen has actually been opened.
                                                                    setLoginAction(LoginAction.DEFAULT);
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, false, null);
            }

        } else {
            this.setLoginAction(LoginAction.NAVBAR_PAYMENT);
            // The sign-in action string tells the welcome flow where the sign-in came from.
            this.setSignInAction(FMApplication.getContext().getResources().getString(R.string.fresh_club_action));
            this.showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
        }
    }

    public void showOrderFeedbackOffer(Object responseObject) {
        if (responseObject != null) {
            FeedbackResponseDTO feedbackResponseDTO = (FeedbackResponseDTO) responseObject;
            // The offer screen is shown only when the feedback response's flag is true. A null
            // response is ignored.
            if (feedbackResponseDTO.getFlag()) {
                // Method for enable the offer on order feedback page
                OrderFeedbackOfferFragment orderFeedbackOfferFragment = new OrderFeedbackOfferFragment();
                orderFeedbackOfferFragment.setValue(feedbackResponseDTO);
                this.showFragment(orderFeedbackOfferFragment, OrderFeedbackOfferFragment.TAG, 12);
            }
        }
    }

    public void showProductCustomizationFragment(final List<ProductAddOnsResponse> addons, final ProductDTO productItem) {
        ProductCustomizationFragment productCustomizationFragment = new ProductCustomizationFragment();
        productCustomizationFragment.setAddons(addons, productItem);
        this.showFragment(productCustomizationFragment, ProductCustomizationFragment.TAG, 12);
    }

    public void showProductCustomizationRemoveItemFragment(ProductDTO productItem) {
        ProductCustomizationRemoveItemFragment productCustomizationRemoveItemFragment = new ProductCustomizationRemoveItemFragment();
        productCustomizationRemoveItemFragment.setProductItem(productItem);
        this.showFragment(productCustomizationRemoveItemFragment, ProductCustomizationRemoveItemFragment.TAG, 12);
    }

    public void showProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showPurchaseGiftCard() {
        if (AppUtility.isUserLoggedIn() && AppUtility.getSharedState().getOrderUserDTO() != null) {
            if (!AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {
                this.setLoginAction(LoginAction.PURCHASE_GIFT_CARD);
                this.verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
            } else {
                this.setLoginAction(LoginAction.DEFAULT);
                this.showFragment(new PurchaseGiftCardFragment(), PurchaseGiftCardFragment.TAG);
            }

        } else {
            // This mirrors showNavBarPayment. Users who are not signed in or not verified are sent
            // through login, with PURCHASE_GIFT_CARD kept as the action to resume.
            this.setLoginAction(LoginAction.PURCHASE_GIFT_CARD);
            this.setSignInAction(FMApplication.getContext().getResources().getString(R.string.fresh_club_action));
            this.showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
        }
    }

    public void showSignUp() {
        this.setSignInAction(FMApplication.getContext().getResources().getString(R.string.cart_action));
        WelcomeFragment welcomeFragment = new WelcomeFragment();
        showFragment(welcomeFragment, WelcomeFragment.TAG);
        // The cart is set as the screen to open after sign-up. It is attached after the welcome
        // fragment has been handed to showFragment.
        welcomeFragment.setNextScreen(new CartFragment());
    }

    public void showUPITransitionFragment(PaymentFragment paymentFragment, UPIInitiationResponse upiInitiationResponse) {
        UPITransactionStatusFragment upiTransactionStatusFragment = new UPITransactionStatusFragment();
        upiTransactionStatusFragment.setUPITransactionStatusFragment(paymentFragment, upiInitiationResponse);
        showFragment(upiTransactionStatusFragment, UPITransactionStatusFragment.TAG);
    }

    public void showUPIVerificationFragment(PaymentMethodOptionDTO paymentOption, PaymentFragment parentFragment) {
        UPIPaymentVerificationFragment upiPaymentVerificationFragment = new UPIPaymentVerificationFragment();
        upiPaymentVerificationFragment.setUPIVerificationIntentData(paymentOption, parentFragment);
        showFragment(upiPaymentVerificationFragment, UPIPaymentVerificationFragment.TAG);
    }

    public void signOutConfirmed() {
        // Logout runs only when a user with a server id is present. Otherwise this method does
        // nothing.
        if ((AppUtility.getSharedState().getOrderUserDTO() != null) && (AppUtility.getSharedState().getOrderUserDTO().getId() != null)) {
            // The logout request is built before any local state is cleared.
            final LogoutRequest logoutRequest = createSignOutRequest();
            final SharePreferenceUtil sharePreferenceUtil = AppUtility.getBeanFactory().getSharePreferenceUtil();
            // Local session preferences are cleared right away, without waiting for the server's
            // reply.
            AppUtility.getSharedState().setShouldFetchCatalogue(true);
            sharePreferenceUtil.loginStatus(false);
            sharePreferenceUtil.setPastOrders("");
            sharePreferenceUtil.setOrderId("");
            sharePreferenceUtil.setSavePreference(false);
            sharePreferenceUtil.setFilterName(-1);
            sharePreferenceUtil.setReferralCode("");
            sharePreferenceUtil.setAppRatedOnPlayStore(false);
            AppUtility.getBeanFactory().getSigninManager().logout(logoutRequest, new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError restError) {
                    // If the server logout fails, the menu is refreshed, and a failure event is
                    // sent only when an error object was supplied.
                    refreshMenu();
                    if (restError != null)
                        CleverEventPushUtility.getCleverEventPushUtility().triggerLogoutEvent(getInstance(), "Logout", getResources().getString(R.string.failure), restError.getMessage());
                }

                @Override
                public void onSuccess(Object responseObject) {
                    // On success, the app returns to the menu, requests location again and reverts
                    // the sign-in source to the catalogue.
                    clearAlltoMenu();
                    initLocationPermission();
                    userDTO = null;
                    sharePreferenceUtil.setReferralCode("");
                    setSignInAction(getResources().getString(R.string.catalog_action));
                    CleverEventPushUtility.getCleverEventPushUtility().triggerLogoutEvent(getInstance(), "Logout", MainActivity.this.getResources().getString(R.string.success), "");
                }
            });

            // The user and local session are cleared right after the request is queued, so the app
            // behaves as logged out whatever the server later returns.
            AppUtility.getSharedState().setOrderUserDTO(null);
            successfulLogout();
        }
    }

    /**
     * session successful logout
     */
    public void successfulLogout() {
        final SharePreferenceUtil sharePreferenceUtil = AppUtility.getBeanFactory().getSharePreferenceUtil();
        // This resets every piece of per-user state: preferences, cart, widgets, club flags, saved
        // payment methods, recent searches and the last rated order.
        sharePreferenceUtil.clearForLogout();
        AppUtility.getBeanFactory().getCartManager().clearCart();
        sharePreferenceUtil.setIsAppViralityRegistered(Boolean.TRUE);
        AppUtility.getSharedState().setPrimeWidgetDTO(null);
        AppUtility.getBeanFactory().getSharePreferenceUtil().setClubEligible(false);
        AppUtility.getSharedState().setNewUserWidgetDTO(null);
        AppUtility.getBeanFactory().getSharePreferenceUtil().setClubEligible(false);
        AppUtility.getBeanFactory().getSharePreferenceUtil().clearLastPaymentMethods();
        AppUtility.getBeanFactory().getSharePreferenceUtil().setFreshClubUserPrefs(null);
        RatingAction.getRatingAction().setLastPlacedOrderId("");
        AppUtility.getBeanFactory().getSharePreferenceUtil().setRecentSearchBlank();
        // The drawer is rebuilt and the avatar reset so no data from the previous user stays on
        // screen.
        prepareDrawer();
        GlideApp.with(getApplicationContext()).load(R.drawable.img_defaultavatar).thumbnail(0.25f).into(userProfile);
        AppUtility.getSharedState().setShouldFetchCatalogue(true);
        AppUtility.getSharedState().getAddressDTOHashMap();
        // The user address slot is reset to the address of the last fetched catalogue, so the menu
        // can keep loading for a guest.
        AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS, CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
        AppUtility.getBeanFactory().getSharePreferenceUtil().setSavedFoodPreference(9999L);
        // Amazon Pay is signed out as well. Both outcomes are ignored, so a failure here does not
        // block logout.
        AmazonPayAction.gAmazonPayAction().signOutAmazon(this, new OnResponseListener() {
            @Override
            public void onFailure(Object responseObject) {
            }

            @Override
            public void onSuccess(Object responseObject) {
            }
        });
    }

    public void toggleFullscreen(boolean isFullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (isFullscreen) {
            // Only the fullscreen bit is set or cleared. Other window flags are left as they were.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        // The attributes must be reassigned for the window to apply the change.
        getWindow().setAttributes(attrs);
    }

    public void toggleNavBar() {
        if (drawerLayout != null) {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
                // Each indicator is hidden first and shown again only if its preference says the
                // item has not been viewed. This keeps the badges in step with stored state each
                // time the drawer opens.
                viewNewNotificationIndicator.setVisibility(View.GONE);
                if (!AppUtility.getBeanFactory().getSharePreferenceUtil().isNewNotificationViewed()) {
                    viewNewNotificationIndicator.setVisibility(View.VISIBLE);
                }
                viewNewGiftIndicator.setVisibility(View.GONE);
                if (!AppUtility.getBeanFactory().getSharePreferenceUtil().isNewGiftViewed()) {
                    viewNewGiftIndicator.setVisibility(View.VISIBLE);
                }

            }
            //cleverTap Screen
            CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(this, getResources().getString(R.string.clever_hamburger));
        }
    }

    public void triggerUserIdentifiedEvent(String cleverTapEventType, LoginMode loginMode, OrderUserDTO orderUser, String customKey, String customValue, String pageCome) {
        // The current sign-in action is sent along, recording where the identification started.
        // loginMode must not be null.
        CleverEventPushUtility.getCleverEventPushUtility().triggerUserIdentifiedCleverTap(this, "User identified", cleverTapEventType, loginMode.getName(), customKey, customValue, pageCome, getSignInAction(), orderUser);
    }

    public void updateAPayBalance() {
        showProgressBar();
        AmazonPayAction.gAmazonPayAction().getAmazonBalance(this, new OnResponseListener() {
            @Override
            public void onFailure(Object responseObject) {
                hideProgressBar();
            }

            @Override
            public void onSuccess(Object responseObject) {
                hideProgressBar();
                // After the balance refresh, the wallet group's options are updated with Amazon
                // Pay data. Listeners are then told to refresh through a local message.
                ArrayList<PaymentMethodOptionDTO> values = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.WALLET).getPaymentOptions();
                AmazonPayAction.gAmazonPayAction().updateAmazonPayPaymentDTO(values);
                LocalMessageManager.getInstance().send(R.id.msg_wallet_refresh, "WalletRefresh");

            }
        });
    }

    public void updateSidepane() {
        syncUserData();
    }

    public void upiTransitionCall(String paymentResponseString, Fragment currentFragment) {
        UPITransitionStatusRequest upiTransitionStatusRequest = new UPITransitionStatusRequest();
        // The raw intent response and the stored transaction id are sent together so the server
        // can look up this UPI payment.
        upiTransitionStatusRequest.setIntentResponse(paymentResponseString);

        upiTransitionStatusRequest.setTransactionId(AppUtility.getSharedState().getTransactionId());
        showProgressBar();
        AppUtility.getBeanFactory().getPaymentManager().checkVPAStatus(upiTransitionStatusRequest, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError restError) {
                // A network failure counts as an unsuccessful payment for the current fragment.
                onUPICheckStatusAction(currentFragment, false);
                hideProgressBar();
            }

            @Override
            public void onSuccess(Object responseObject) {
                // A null response triggers no status action. Only the spinner is hidden.
                if (responseObject != null) {
                    UPITransactionResponse upiTransactionResponse = (UPITransactionResponse) responseObject;
                    if (upiTransactionResponse.getUpiTransactionStatus() != null) {
                        // Only SUCCESS counts as paid. Any other status, including a missing one,
                        // is reported as failure.
                        if (upiTransactionResponse.getUpiTransactionStatus() == UPITransactionStatus.SUCCESS) {
                            onUPICheckStatusAction(currentFragment, true);
                        } else {
                            onUPICheckStatusAction(currentFragment, false);
                        }
                    } else {
                        onUPICheckStatusAction(currentFragment, false);
                    }
                }
                hideProgressBar();
            }
        });
    }

    /**
     * Verify User with OTP.
     *
     * @param phoneNumber The phone number
     */
    public void verifyUserWithOTP(String phoneNumber) {
        // The number is stored in shared state before the phone fragment opens, so the fragment
        // can read it.
        AppUtility.getSharedState().setOtpPhoneNumber(phoneNumber);
        showFragment(new PhoneNumberFragment(), PhoneNumberFragment.TAG);
    }

    /**
     * method for vibrator
     */
    public void vibrate() {
        if (myVib != null) {
            // This gives a 50 ms pulse. Nothing happens if no vibrator was obtained.
            myVib.vibrate(50);
        }

    }

    /**
     * The Class InitializeCleverTap.
     */
    public class InitializeCleverTap extends AsyncTask {

        @Override
        public final Object doInBackground(final Object[] params) {
            // CleverTap is initialized off the main thread.
            initializeCleverTap();
            return null;
        }
    }

    /**
     * Retrieve Advertising Id from Google Play Services
     */
    public class AdvertisingIdFetcher extends AsyncTask<String, Void, String> {

        private AdvertisingIdFetcher() {
        }

        @Override
        public final String doInBackground(final String[] params) {
            AdvertisingIdClient.Info myAdClient = null;
            try {
                // Fetching the advertising id can block, so it runs in the background.
                myAdClient = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.this);
            } catch (IOException | GooglePlayServicesNotAvailableException
                    | GooglePlayServicesRepairableException ignore) {
            }
            // An empty string is returned when Play Services is unavailable or the call throws.
            return (myAdClient != null) ? myAdClient.getId() : "";
        }

        @Override
        public final void onPostExecute(String adIdStr) {
            super.onPostExecute(adIdStr);
            AppUtility.getBeanFactory().getSharePreferenceUtil().setAdvetisingId(adIdStr);
        }
    }

    public class NetworkConsumer implements Consumer<Boolean> {

        private NetworkConsumer() {
        }

        @Override
        public void accept(@NonNull Boolean isConnected) {

            // Both connected and disconnected states are forwarded, so the network UI and the
            // stored flag always match the latest event.
            if (isConnected) {
                networkAction(true);
                setMerlinsBeard(true);
            } else {
                networkAction(false);
                setMerlinsBeard(false);
            }
        }
    }

    public class LocationConsumer implements Consumer<TedPermissionResult> {

        private LocationConsumer() {
        }

        @Override
        public void accept(@NonNull TedPermissionResult tedPermissionResult) {
            // The app starts in either case. The flag tells initialization whether location can be
            // used, and the recorded permission outcome matches it.
            if (tedPermissionResult.isGranted()) {
                isPermissionObtained = true;
                initializeApp(true);
                CleverEventPushUtility.getCleverEventPushUtility().triggerPermissionEvent(FMApplication.getContext(), "Location permission", "Shared");
            } else {
                isPermissionObtained = false;
                initializeApp(false);
                CleverEventPushUtility.getCleverEventPushUtility().triggerPermissionEvent(FMApplication.getContext(), "Location permission", "Not shared");
            }
        }
    }

    public class updateUserData extends AsyncTask {

        @Override
        public final Object doInBackground(final Object[] params) {

            // The sync is started from a background task. Its outcome is not acted on here.
            AppUtility.getBeanFactory().getUserManager().syncUserData(false, new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError restError) {
                }

                @Override
                public void onSuccess(Object responseObject) {
                }
            });
            return null;
        }
    }

}

package com.welnedor.presentation.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.request.LogoutRequest;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.PaymentMode;
import com.welnedor.domain.model.ReferralApplyResponseDTO;
import com.welnedor.domain.model.UserDTO;
import com.welnedor.navigationhelper.Navigator;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.OnResponseListener;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.order.OrderMapParentFragment;
import com.welnedor.presentation.view.fragment.payment.AddNewCardFragment;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;
import com.welnedor.presentation.view.fragment.payment.PaymentFragment;
import com.welnedor.presentation.view.fragment.payment.UPIPaymentVerificationFragment;
import com.welnedor.presentation.view.fragment.payment.WalletFragment;
import com.welnedor.presentation.view.fragment.product.CartFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.SharePreferenceUtil;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory {
    public static MainActivity instance;
    private MaterialDialog dialog;

    private TextView icnAddresses;
    private TextView icnFavourites;
    private ImageView icnFreshmoney;
    private TextView icnGiftCard;
    private TextView icnMenu;
    private TextView icnNotifications;
    private TextView icnOffers;
    private TextView icnPayment;
    private TextView icnRefer;
    private TextView icnTrackOrder;
    private TextView icnVoteUp;

    private TextView tvAddresses;
    private TextView tvFavourites;
    private TextView tvFreshmoney;
    private TextView tvGiftCard;
    private TextView tvHelpCenter;
    private TextView tvMenu;
    private TextView tvNotification;
    private TextView tvOffers;
    private TextView tvPayment;
    private TextView tvRefer;
    private TextView tvTrackOrder;
    private TextView tvVoteUp;

    OrderUserDTO userDTO;

    public static void setInstance(MainActivity instanceMain) {
        instance = instanceMain;
    }

    /**
     * Syncs the user in the background and rebuilds the navigation drawer around the result.
     */
    private void syncUserData() {
        AppUtility.getBeanFactory().getUserManager().syncUserData(false, new CallBack() {
            @Override
            public void onSuccess(Object response) {
                // userDTO is refreshed from shared state only after a successful sync. On failure
                // the drawer keeps whatever the earlier prepareDrawer call built.
                userDTO = AppUtility.getSharedState().getOrderUserDTO();
                prepareDrawer();
            }

            @Override
            public void onFailure(AuthenticationRestError errorObject) { }
        });
        // Draws the drawer right away with current data. The success callback draws it again once
        // the sync finishes.
        prepareDrawer();
    }

    private void utmGA(String url) {
        Tracker gaTracker = FMApplication.getInstance().getDefaultTracker();
        gaTracker.setScreenName("MainActivity");

        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        // Campaign parameters are taken from the query of the given URL and sent as a screen hit.
        screenViewBuilder.setCampaignParamsFromUrl(url);
        gaTracker.send(screenViewBuilder.build());
    }

    public void createContactUsMail(String mailAddress, String category) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // A "mailto:" data URI with ACTION_SENDTO limits the handlers to email apps.
        emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailAddress});
        emailIntent.putExtra(Intent.EXTRA_TEXT, AppUtility.userInfoInContactUs());
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback : " + category);

        // Without a resolving app nothing is started, because startActivity would throw.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(emailIntent, "Share"));
        }
    }

    /**
     * Clears every drawer item, then marks only the help center text, because that item has no
     * icon.
     */
    private void setHelpCenterSelected() {
        if (tvMenu != null) {
            tvMenu.setSelected(false);
            tvPayment.setSelected(false);
            tvAddresses.setSelected(false);
            tvTrackOrder.setSelected(false);
            tvRefer.setSelected(false);
            tvFavourites.setSelected(false);
            tvNotification.setSelected(false);
            tvOffers.setSelected(false);
            tvGiftCard.setSelected(false);
            tvVoteUp.setSelected(false);
            tvFreshmoney.setSelected(false);
            tvHelpCenter.setSelected(false);

            icnMenu.setSelected(false);
            icnPayment.setSelected(false);
            icnAddresses.setSelected(false);
            icnTrackOrder.setSelected(false);
            icnRefer.setSelected(false);
            icnFavourites.setSelected(false);
            icnVoteUp.setSelected(false);
            icnNotifications.setSelected(false);
            icnOffers.setSelected(false);
            icnGiftCard.setSelected(false);
            icnFreshmoney.setSelected(false);


            tvHelpCenter.setSelected(true);
        }

    }

    /**
     * Clears all drawer items so exactly one text/icon pair stays selected. If the drawer views
     * are not bound yet (tvMenu is null), nothing changes.
     */
    private void setNavItemSelected(TextView text, TextView img) {
        if (tvMenu != null) {
            tvMenu.setSelected(false);
            tvPayment.setSelected(false);
            tvAddresses.setSelected(false);
            tvTrackOrder.setSelected(false);
            tvRefer.setSelected(false);
            tvFavourites.setSelected(false);
            tvNotification.setSelected(false);
            tvOffers.setSelected(false);
            tvGiftCard.setSelected(false);
            tvVoteUp.setSelected(false);
            tvFreshmoney.setSelected(false);
            tvHelpCenter.setSelected(false);

            icnMenu.setSelected(false);
            icnPayment.setSelected(false);
            icnAddresses.setSelected(false);
            icnTrackOrder.setSelected(false);
            icnRefer.setSelected(false);
            icnFavourites.setSelected(false);
            icnVoteUp.setSelected(false);
            icnNotifications.setSelected(false);
            icnOffers.setSelected(false);
            icnGiftCard.setSelected(false);
            icnFreshmoney.setSelected(false);

            img.setSelected(true);
            text.setSelected(true);
        }
    }

    public void applyReferralCode(){
        UserDTO userDTO = AppUtility.getSharedState().getUserDTO();
        AppUtility.getBeanFactory().getUserManager().applyReferralCode(AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode(), userDTO, new CallBack() {
            @Override
            public void onSuccess(Object response) {
                ReferralApplyResponseDTO referralApplyResponseDTO = (ReferralApplyResponseDTO) response;

                // On success the stored referral code is read for the event first and cleared
                // afterwards, so the event still carries the code.
                if (referralApplyResponseDTO.isSuccess()) {
                    CleverEventPushUtility.getCleverEventPushUtility().triggerReferralCode(MainActivity.this, "Referral code", "code applied", AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode(), "success");
                    AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralCode(null);
                    // An already-logged-in user gets the popup variant, and the flag is reset so
                    // it shows once. Otherwise the message shows only if the menu is the current
                    // screen.
                    if(AppUtility.getBeanFactory().getSharePreferenceUtil().getIsUserALreadyLoggedIn()) {
                        AppPopupDialogAction.getAppPopupDialogAction().showReferralSuccessVariant(MainActivity.this);
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setIsUserAlreadyLoggedIn(false);
                    } else
                    if (getCurrentFragment() instanceof MenuFragment)
                        ((MenuFragment)getCurrentFragment()).showReferralSuccessVariant(referralApplyResponseDTO.getMessage());
                } else {
                    AppPopupDialogAction.getAppPopupDialogAction().showReferralFailureVariant(MainActivity.this);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerReferralCode(MainActivity.this, "Referral code", "code applied", AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode(), "failure");
                    // A rejected code is cleared so it is not applied again.
                    AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralCode(null);
                }
            }

            @Override
            public void onFailure(AuthenticationRestError errorObject) {
                // A network failure leaves the stored referral code in place, unlike a rejected
                // code.
                CleverEventPushUtility.getCleverEventPushUtility().triggerReferralCode(MainActivity.this, "Referral code", "code applied", AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode(), "failure");
                AppPopupDialogAction.getAppPopupDialogAction().showReferralFailureVariant(MainActivity.this);
            }
        });
    }

    private void setStatusBar() {
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The colour string is ARGB, so the leading "ff" makes it fully opaque. The light status
        // bar flag makes the icons dark on this light background.
        window.setStatusBarColor(Color.parseColor("#fffafafa"));
    }

    // Process intent parameter
    private void processIntent(Intent intentFM) {
        // Only intents carrying "nt" are treated as notification clicks.
        if (null != intentFM.getExtras() && intentFM.getExtras().containsKey("nt")) {
            boolean isServerPush = false;
            // "server_push" may be missing or not a string. Any failure leaves isServerPush false.
            try {
                if (intentFM.getExtras().containsKey("server_push") && intentFM.getExtras().getString("server_push").equalsIgnoreCase("true")) {
                    isServerPush = true;
                }
            } catch (Exception e) {
            }
            CleverEventPushUtility.getCleverEventPushUtility().cleverTapNotificationClickEvent(this, AppUtility.getNotificationId(intentFM.getExtras()), isServerPush);
        }
    }

    public void backToTopOnBackPress() {
        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_mainframe);
        // Only the menu screen supports scrolling back to the top; other fragments ignore it.
        if (null != currentFragment && currentFragment instanceof MenuFragment) {
            ((MenuFragment) currentFragment).navigateToTop();
        }
    }

    public void dailyCouponAction() {
        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_mainframe);
        if (null != currentFragment && currentFragment instanceof MenuFragment) {
            ((MenuFragment) currentFragment).showDailyCouponPopup();
        }
    }

    public void  cartErrorHandler(AuthenticationRestError errorObject) {

        // The whole error branch runs only when isMerlinsBeard() is true.
        if(isMerlinsBeard()) {
            if (null != errorObject) {
                // On the cart screen the fragment reloads itself instead of popping the back
                // stack.
                if (getCurrentFragment() instanceof CartFragment) {
                    ((CartFragment)getCurrentFragment()).refresh();
                } else if(!((getCurrentFragment() instanceof PaymentFragment || getCurrentFragment() instanceof UPIPaymentVerificationFragment) &&
                        StringUtils.isNotBlank(errorObject.getCode()) && errorObject.getCode().equalsIgnoreCase("400"))){
                    clearAllToCart();
                }
                // Any cart error marks the catalogue for a refetch, whichever dialog branch runs.
                AppUtility.getSharedState().setShouldFetchCatalogue(true);
                // Default text for the analytics event below. It stays in use only when no branch
                // replaces it, for example a code other than 411 or 422 with a blank message.
                String message = getResources().getString(R.string.we_are_currently_not_servicing_this_location);

                // Code "411" (unless the cart manager flags a price-change error) means the cart
                // was cut down to what can still be ordered. A non-empty remaining cart lists the
                // survivors; an empty one falls through to the out-of-stock dialog below.
                if (StringUtils.isNotBlank(errorObject.getCode()) && errorObject.getCode().equalsIgnoreCase("411") && !AppUtility.getBeanFactory().getCartManager().isPriceChangeError()) {
                    if (AppUtility.getBeanFactory().getCartManager().getCart().size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        if (AppUtility.getBeanFactory().getCartManager().getCart().size() > 1) {
                            builder.append("The following items are available to order now.");
                        } else {
                            builder.append("The following item is available to order now.");
                        }
                        builder.append("\n");
                        for(CartItemDTO cartItem: AppUtility.getBeanFactory().getCartManager().getCart()) {
                            // Numbering comes from the item's position in the cart, so two items
                            // give "1. A" and "2. B". indexOf returns the first match, so equal
                            // entries share a number.
                            builder.append(String.valueOf(AppUtility.getBeanFactory().getCartManager().getCart().indexOf(cartItem) + 1));
                            builder.append(". ");
                            builder.append(cartItem.getProductName());
                            builder.append("\n");
                        }
                        message = builder.toString();
                        String title = "Your cart has changed";
                        // Every dialog here turns off auto-dismiss and cancelling, so the only way
                        // out is the OK button, which dismisses it by hand.
                        dialog = new MaterialDialog.Builder(this)
                                .autoDismiss(false)
                                .content(message)
                                .title(title)
                                .positiveText(getResources().getString(R.string.ok))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                    } else {

                        message = "The product you tried to add went of stock now. Sorry for the inconvenience.";
                        if (StringUtils.isNotBlank(errorObject.getMessage()))
                            message = errorObject.getMessage();
                        String title = "Product out of stock";

                        dialog = new MaterialDialog.Builder(this)
                                .autoDismiss(false)
                                .content(message)
                                .title(title)
                                .positiveText(getResources().getString(R.string.ok))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                    }
                } else if (StringUtils.isNotBlank(errorObject.getCode()) && errorObject.getCode().equalsIgnoreCase("422")) {
                    // Code "422" trims the server message without a blank check, so this branch
                    // expects the message to be present.
                    message = errorObject.getMessage().trim();
                    String title = "Product cannot be added";

                    dialog = new MaterialDialog.Builder(this)
                            .autoDismiss(false)
                            .content(message)
                            .title(title)
                            .positiveText(getResources().getString(R.string.ok))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .build();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                } else if (StringUtils.isNotBlank(errorObject.getMessage()) && errorObject.getMessage().trim().length() > 0) {
                    message = errorObject.getMessage().trim();
                    dialog = new MaterialDialog.Builder(this)
                            .autoDismiss(false)
                            .content(message)
                            .positiveText(getResources().getString(R.string.ok))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .build();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                }

                // dialog is a field and may still hold an earlier dialog when no branch built a
                // new one. The isShowing check stops the same dialog from being shown twice.
                if (null != dialog && !dialog.isShowing()) {
                    dialog.show();
                }

                // Puts the user address back to the last address the catalogue was fetched for,
                // then tells the menu to refresh with the saved cart.
                AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS, CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
                LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.MENUREFRESH, "SaveCart", "Error"));
                // Analytics failure must not break error handling, so any exception is swallowed.
                try {
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(FMApplication.getContext(), "pop up", message, "displayed", "dialog");
                } catch (Exception e) {
                }
            }
        } else {
            // Without the isMerlinsBeard condition, errorObject is ignored and only the network
            // action runs. The progress bar is hidden on both paths.
            networkAction(isMerlinsBeard());
        }
        hideProgressBar();
    }

    public void callNumber(final String contactUsNumber) {

        isReadPhoneCallPermissionGranted(new OnResponseListener() {
            @Override
            public void onSuccess(Object response) {
                contactUs(contactUsNumber);
            }

            @Override
            public void onFailure(Object error) {
                // The toast shows the stored call-us number so the user can dial by hand.
                String details = "Insufficient Permissions, Call us on :" + AppUtility.getBeanFactory().getSharePreferenceUtil().getCallUsNumber();
                Toast.makeText(MainActivity.this, details, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void checkSimplEnabled() {
    }

    public LogoutRequest createSignOutRequest() {
        SharePreferenceUtil spu = AppUtility.getBeanFactory().getSharePreferenceUtil();
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        LogoutRequest logoutRequest = new LogoutRequest();
        logoutRequest.appInstanceId = spu.getGcmDeviceNumber();
        // Requires a logged-in order user in shared state, because getId is called on it directly.
        logoutRequest.userId = orderUserDTO.getId();
        return logoutRequest;
    }

    public void clearAllFragments() {
        // Popping the back stack on a finishing or destroyed activity is skipped.
        if(!isFinishing() && !isDestroyed()) {
            try {
                int count;
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The count is read once, and each popBackStackImmediate removes one entry, so the
                // loop empties the stack.
                count = fragmentManager.getBackStackEntryCount();
                for (int i = 0; i < count; i++) {
                    fragmentManager.popBackStackImmediate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void callPhoneBulkOrder() {
        callNumber(AppUtility.getBeanFactory().getSharePreferenceUtil().getCallUsNumber());
    }

    public void clearAlltoMenu() {
        // Empties the back stack before showing a fresh menu, which will fetch the catalogue
        // again.
        clearAllFragments();
        AppUtility.getSharedState().setShouldFetchCatalogue(true);
        showFragment(new MenuFragment(), MenuFragment.TAG, 11);
        showProgressBar();
    }

    public void callActionLinkAfterLogin() {
        // The pending deep link runs once, and its flag is cleared after routing.
        if (AppUtility.getSharedState().isDeeplinkRouting()) {
            deepLinkingRouting();
            AppUtility.getSharedState().setDeeplinkRouting(false);
        }
    }

    public void chargeAction(boolean success, String orderId) {
        BaseFragment currentFragment = getCurrentFragment();
        // Only the payment and wallet screens take the order result; on any other screen the call
        // does nothing.
        if (null != currentFragment && (currentFragment instanceof PaymentFragment || (currentFragment instanceof WalletFragment))) {
            if (currentFragment instanceof PaymentFragment) {
                ((PaymentFragment) currentFragment).postOrderCreated(success);
            } else if (currentFragment instanceof WalletFragment) {
                ((WalletFragment) currentFragment).postOrderCreation(success);
            }
            // Payment events go out only when the screen is not a NativePaymentPayFragment. They
            // are always tagged with the wallet mode.
            if (!(currentFragment instanceof NativePaymentPayFragment)) {
                if (success) {
                    CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(this, AppUtility.getSharedState().getValidateCartResponse(), PaymentMode.WALLET.getValue(), orderId, getResources().getString(R.string.success));
                } else {
                    CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(this, AppUtility.getSharedState().getValidateCartResponse(), PaymentMode.WALLET.getValue(), orderId, getResources().getString(R.string.failure));
                }
            }
        }
    }

    /**
     * True only while a card can be entered, on the payment or add-card screen.
     */
    public boolean binNumberRequestChanges() {
        return getCurrentFragment() != null && (getCurrentFragment() instanceof PaymentFragment || getCurrentFragment() instanceof AddNewCardFragment);
    }

    public void clearAllToCart() {

        // With a back stack, it returns to the cart only if the cart is in that stack. With no
        // back stack, it falls back to the menu if possible.
        if (Navigator.with(MainActivity.this).utils().canGoBack(getSupportFragmentManager())) {
            if (Navigator.with(MainActivity.this).utils().canGoBackToSpecificPoint(CartFragment.TAG, R.id.activity_main_mainframe, getSupportFragmentManager())) {
                Navigator.with(MainActivity.this).utils().goBackToSpecificPoint(CartFragment.TAG);
            }
        } else if (Navigator.with(MainActivity.this).utils().canGoBackToSpecificPoint(MenuFragment.TAG, R.id.activity_main_mainframe, getSupportFragmentManager())) {
                Navigator.with(MainActivity.this).utils().goBackToSpecificPoint(MenuFragment.TAG);
            }
    }
    public void clearAllToMenuDeeplink(boolean deepLinkFlow) {

        // A deep link with a back stack pops back to an existing menu. Otherwise the stack is
        // cleared and a new menu is shown.
        if (deepLinkFlow && Navigator.with(MainActivity.this).utils().canGoBack(getSupportFragmentManager())) {
            if (Navigator.with(MainActivity.this).utils().canGoBackToSpecificPoint(MenuFragment.TAG, R.id.activity_main_mainframe, getSupportFragmentManager())) {
                Navigator.with(MainActivity.this).utils().goBackToSpecificPoint(MenuFragment.TAG);
            }
        } else {
            clearAlltoMenu();
        }
        // Cleared on both paths so the remove-to-menu request is handled once.
        AppUtility.getSharedState().setRemoveTopLayerToMenu(false);
    }

    public void clearAllToOrder() {
        // Same fallback order as clearAllToCart, but the target is the order map screen.
        if (Navigator.with(MainActivity.this).utils().canGoBack(getSupportFragmentManager())) {
            if (Navigator.with(MainActivity.this).utils().canGoBackToSpecificPoint(OrderMapParentFragment.TAG, R.id.activity_main_mainframe, getSupportFragmentManager())) {
                Navigator.with(MainActivity.this).utils().goBackToSpecificPoint(OrderMapParentFragment.TAG);
            }
        } else
          if (Navigator.with(MainActivity.this).utils().canGoBackToSpecificPoint(MenuFragment.TAG, R.id.activity_main_mainframe, getSupportFragmentManager())) {
            Navigator.with(MainActivity.this).utils().goBackToSpecificPoint(MenuFragment.TAG);
        }
    }
}

/*
 * Shows the user's payment instruments in a navigation screen: the wallet credit balance, saved
 * cards that can be deleted, deep-linkable wallets that can be linked or unlinked, one PayPal row,
 * and an optional gift-card entry. Each onResume, and each wallet-refresh local message, runs a
 * chain of calls: wallet amount, then payment options, then wallets and saved cards. The last
 * result fills the card, wallet and PayPal sections, together with the balance and payment-method
 * map held in AppUtility's shared state. Successful card deletes and wallet unlinks end by running
 * the chain again. Local messages are received only between onStart and onStop.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.widget.Toast;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.request.RiskContextRequestDTO;
import com.welnedor.data.models.response.SavedCardResponse;
import com.welnedor.data.models.response.WalletAndSavedCardResponse;
import com.welnedor.data.models.response.WalletResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.domain.model.DialogDataDTO;
import com.welnedor.domain.model.MagnesSdkResponse;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentMethods;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.OnResponseListener;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.navbar.NavSavedCardAdapter;
import com.welnedor.presentation.view.adapter.payment.WalletDeepLinkAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.payment.WalletOtpVerification;
import com.welnedor.presentation.view.fragment.payment.paypal.PayPalLinkingFragment;
import com.welnedor.presentation.view.fragment.payment.paypal.PayPalUnLinkingFragment;
import com.welnedor.presentation.view.viewdatacreator.AmazonPayAction;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.PayPalPayAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for the menu icon, the credit row, the gift-card row and the PayPal
 * link button. It also receives local messages, which can trigger a refresh.
 */
public class NavBarPayment extends BaseFragment implements View.OnClickListener, LocalMessageCallback {

    /**
     * Passed to handleNavbarItems on every resume.
     */
    public static final String TAG_ScreenName = "Navbar Payment";
    /**
     * Returned by getTAG.
     */
    public static final String TAG = NavBarPayment.class.getName();

    private TextView tvFreshMoneyCredit;
    private RecyclerView rvCard;
    private RecyclerView rvDeepLinkedWallet;
    /**
     * Keeps the full list from the last setSavedCards call, including cards that have no token. It
     * is cleared and refilled on each call.
     */
    private List<SavedCardDTO> savedCards = new ArrayList<>();
    private NavSavedCardAdapter savedCardAdapter;
    private TextView tvWalletsHeader;
    private RelativeLayout rlCardsLayout;
    private RelativeLayout rlWalletsLayout;

    private RelativeLayout rlNavPaypal;
    private TextView tvLinkActionPaypalName;
    private TextView linkActionPaypal;
    private ImageView ivLogoPaypal;
    private TextView tvOfferPaypal;
    /**
     * Holds the cards that have a token and is handed to the card adapter. It is replaced with a
     * new list on every setSavedCards call. The delete callback removes items from this list by
     * the same position it passes to notifyItemRemoved.
     */
    private ArrayList<SavedCardDTO> dtoArrayList;
    /**
     * Set through setValues and read only in onCreateView. It must therefore be set before the
     * view is created to have any effect.
     */
    private boolean isCatalogueCallRequired;
    private RelativeLayout rlNavGiftCardQS;

    public NavBarPayment() {
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached, because the fragment framework adds it to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_navbar_payment, container, false);
        tvFreshMoneyCredit = (TextView) view.findViewById(R.id.tv_nav_payment_fresh_money_credit);
        rvCard = (RecyclerView) view.findViewById(R.id.rv_nav_payment_card_list);
        tvWalletsHeader = (TextView) view.findViewById(R.id.tv_nav_payment_wallet_header);
        rvDeepLinkedWallet = (RecyclerView) view.findViewById(R.id.rv_nav_payment_deep_linked_wallet_list);
        rlCardsLayout = (RelativeLayout) view.findViewById(R.id.rl_nav_payment_cards_layout);
        rlWalletsLayout = (RelativeLayout) view.findViewById(R.id.rl_nav_payment_wallets_layout);

        // Both helpers hide their rows before any data arrives. The PayPal row becomes visible
        // only once setDeepLinkedPaypal finds a qualifying option.
        paypalInitIds(view);
        giftCardQSInitIds(view);

        view.findViewById(R.id.tv_nav_payment_ham_icon).setOnClickListener(this);
        view.findViewById(R.id.rl_nav_payment_fresh_money).setOnClickListener(this);
        // The risk-data post runs only when the config flag is on and the Chrome package is
        // installed. Any exception from the check or the post is caught, so the view is still
        // returned.
        try {
            if (AppUtility.getSharedState().isMagnesCallEnableFromConfig() && AppUtility.isPackageInstalled(mParentActivity, "com.android.chrome")) {
                magnesSdkPostData();
            }
        } catch (Exception e) {
            // risk data posting is best-effort
        }
        // When the caller asked for it, the shared state is told to fetch the catalogue again, and
        // the back behaviour is set to MENU.
        if (isCatalogueCallRequired) {
            AppUtility.getSharedState().setShouldFetchCatalogue(true);
            setBackEnum(BackEnum.MENU);
        }

        //LogEvents - NavBarPayment ShowProfile
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), FMApplication.getContext().getResources().getString(R.string.clever_payment_profile));
        return view;
    }

    /**
     * The gift-card row is hidden by default and made visible only when QwikSilver is enabled in
     * the shared state.
     */
    private void giftCardQSInitIds(View view) {
        rlNavGiftCardQS = view.findViewById(R.id.rl_nav_gift_card_qs);
        rlNavGiftCardQS.setOnClickListener(this);

        rlNavGiftCardQS.setVisibility(View.GONE);

        if (AppUtility.getSharedState().isQwikSilverEnabled())
            rlNavGiftCardQS.setVisibility(View.VISIBLE);
    }

    /**
     * Only binds the PayPal row's views and hides the row. Its click listener is attached later,
     * in setDeepLinkedPaypal.
     */
    private void paypalInitIds(View view) {
        rlNavPaypal = view.findViewById(R.id.rl_nav_paypal);
        rlNavPaypal.setVisibility(View.GONE);
        tvLinkActionPaypalName = view.findViewById(R.id.tv_link_action_wallet_name);
        linkActionPaypal = view.findViewById(R.id.link_action);
        ivLogoPaypal = view.findViewById(R.id.iv_logo);
        tvOfferPaypal = view.findViewById(R.id.tv_offer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh chain calls mParentActivity without checking it. It is therefore started
        // only when the activity is present.
        if (mParentActivity != null) {
            mParentActivity.handleNavbarItems(TAG_ScreenName);
            getWalletAmount();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop. This way handleMessage can only fire while the
        // fragment is started.
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();
    }

    @Override
    public void handleMessage(@NonNull LocalMessage message) {
        // Only the wallet-refresh message id is handled. Every other message is ignored.
        if (message.getId() == R.id.msg_wallet_refresh) {
            getWalletAmount();
        }
    }

    /**
     * Copies the given list into savedCards before the rvCard check, so the data is kept even when
     * the view does not exist yet. The view is then built from cards that have a token, with
     * duplicates dropped as judged by SavedCardDTO's equals and hashCode. Because a HashSet is
     * used, the display order may differ from the response order. For example, three cards where
     * one has a null token show two rows. If every token is null, the cards section is hidden.
     */
    public void setSavedCards(List<SavedCardDTO> dtoList) {
        savedCards.clear();
        savedCards.addAll(dtoList);
        // Without a view there is nothing to bind. The method returns after storing the list and
        // before touching any widget.
        if (rvCard == null){
            return;
        }
        HashSet<SavedCardDTO> paymentMethods = new HashSet<SavedCardDTO>();
        for (SavedCardDTO savedCardDTO : dtoList) {
            if (savedCardDTO.getCard_token() != null){
                paymentMethods.add(savedCardDTO);
            }
        }
        // Hides the cards section when no card carries a token.
        if (paymentMethods.size() == 0) {
            rlCardsLayout.setVisibility(View.GONE);
        }
        Iterator<SavedCardDTO> savedCardDTOIterator = paymentMethods.iterator();
        dtoArrayList = new ArrayList<>();
        while (savedCardDTOIterator.hasNext()) {
            dtoArrayList.add(savedCardDTOIterator.next());
        }
        if (dtoArrayList != null && dtoArrayList.size() > 0) {
            LinearLayoutManager cardLayoutManager = new LinearLayoutManager(mParentActivity);
            cardLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvCard.setLayoutManager(cardLayoutManager);
            savedCardAdapter = new NavSavedCardAdapter(mParentActivity, dtoArrayList, itemClickListener);
            rvCard.setAdapter(savedCardAdapter);
        } else rlCardsLayout.setVisibility(View.GONE);

        // The credit text comes from the balance stored by getWalletAmount. A positive balance is
        // shown in green. A balance of zero or below is shown as "0" in red.
        if (AppUtility.getSharedState().getOrderUserDTO().getWalletBalance() > 0) {
            tvFreshMoneyCredit.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(AppUtility.getSharedState().getOrderUserDTO().getWalletBalance())));
            tvFreshMoneyCredit.setTextColor(FMApplication.getContext().getResources().getColor(R.color.color_code_2ebd59));
        } else {
            tvFreshMoneyCredit.setText(AppUtility.addRuppeSymbolWithOutSpace("0"));
            tvFreshMoneyCredit.setTextColor(FMApplication.getContext().getResources().getColor(R.color.color_code_d0021b));
        }
    }

    /**
     * Delete handler passed to the card adapter. It shows the activity progress bar and asks the
     * payment manager to delete the card by its token. On failure, it only hides the bar. On
     * success, the remaining steps remove the card locally and refresh everything.
     */
    public final NavSavedCardAdapter.OnDeleteItemClickListener itemClickListener = new NavSavedCardAdapter.OnDeleteItemClickListener() {
        @Override
        public void onDeleteItemClicked(final SavedCardDTO dto, final int position) {
            mParentActivity.showProgressBar();
            AppUtility.getBeanFactory().getPaymentManager().deleteCard(dto.getCard_token(), new CallBack() {
                @Override
                public void onSuccess(Object object) {
                    // The item is removed from the list first and the adapter is then notified at
                    // the clicked position, so the adapter's count and the notification agree.
                    dtoArrayList.remove(dto);
                    savedCardAdapter.notifyItemRemoved(position);
                    // The card is also removed from the nav-bar payment options under CARDS. This
                    // is done only when it has a token to match on.
                    if (dto.getCard_token() != null) {
                        AppHelper.getAppHelper().removeSavedCardPaymentFromNavBarOption(PaymentGroup.CARDS, dto.getCard_token());
                    }
                    // Reruns the refresh chain, which rebuilds the list from the server and hides
                    // the progress bar at its end.
                    getWalletAmount();
                }

                @Override
                public void onFailure(AuthenticationRestError restError) {
                    mParentActivity.hideProgressBar();
                }
            });
        }
    };

    /**
     * Entry point of the refresh chain: wallet balance, then payment options, then saved cards and
     * wallets. The progress bar shown here is hidden once getSavedCards gets its result, or when
     * getPaymentOptions fails, so the whole chain runs under one spinner. It runs on every onResume, on a wallet-refresh
     * message and after any delete or unlink.
     */
    private void getWalletAmount() {
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getWalletManager().getWalletAmount(new CallBack() {
            @Override
            public void onSuccess(Object dto) {
                OrderUserDTO userDTO = AppUtility.getSharedState().getOrderUserDTO();
                WalletResponse walletResponse = (WalletResponse) dto;
                // Stores freshMoneyWallet on the shared order user. setSavedCards reads this value
                // later to render the credit text.
                userDTO.setWalletBalance(walletResponse.freshMoneyWallet);
                AppUtility.getSharedState().setOrderUserDTO(userDTO);
                getPaymentOptions();
            }

            @Override
            public void onFailure(AuthenticationRestError restError) {
                // A balance failure does not stop the chain. The cards and wallets still load, and
                // the balance keeps its previous shared value.
                getPaymentOptions();
            }
        });
    }

    /**
     * Second step of the chain. On success it moves on to getSavedCards. On failure it hides the
     * progress bar and shows the server-down popup, and the chain stops there. The wallet and
     * PayPal sections read the shared payment-method map only after this call has succeeded.
     */
    private void getPaymentOptions() {
        AppUtility.getBeanFactory().getCartManager().getPaymentOptions(true, false, true, new CallBack() {
            @Override
            public void onSuccess(Object object) {
                getSavedCards();
            }

            @Override
            public void onFailure(AuthenticationRestError restError) {
                mParentActivity.hideProgressBar();
                AppPopupDialogAction.getAppPopupDialogAction().showServerDownPopup();
            }
        });
    }


    /**
     * Last step of the chain. A non-null response fills the cards first, then the wallets, then
     * hides the progress bar, then fills PayPal. On failure it hides the bar and shows the error
     * message as a toast.
     */
    private void getSavedCards() {
        AppUtility.getBeanFactory().getPaymentManager().getWalletAndSavedCards(new CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    WalletAndSavedCardResponse walletAndSavedCardResponse = (WalletAndSavedCardResponse) data;
                    SavedCardResponse savedCardResponse = walletAndSavedCardResponse.getSAVED_CARDS();
                    // The section is made visible before setSavedCards runs. setSavedCards can
                    // hide it again if none of the cards has a token.
                    if (savedCardResponse != null && savedCardResponse.getCards() != null) {
                        rlCardsLayout.setVisibility(View.VISIBLE);
                        NavBarPayment.this.setSavedCards(savedCardResponse.getCards());
                    } else {
                        rlCardsLayout.setVisibility(View.GONE);
                    }
                    setDeepLinkedWallet(walletAndSavedCardResponse);
                    mParentActivity.hideProgressBar();
                    setDeepLinkedPaypal(walletAndSavedCardResponse);
                }
            }

            @Override
            public void onFailure(AuthenticationRestError restError) {
                mParentActivity.hideProgressBar();
                Toast.makeText(mParentActivity, restError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, false, null);
    }

    /**
     * Both wallet views are hidden first, so they stay hidden when the response flags a wallet
     * exception or there are no wallet options. A null exception flag counts the same as false.
     * The WALLET entry is taken from the shared payment-method map.
     */
    private void setDeepLinkedWallet(WalletAndSavedCardResponse walletAndSavedCardResponse) {
        rlWalletsLayout.setVisibility(View.GONE);
        tvWalletsHeader.setVisibility(View.GONE);
        if (walletAndSavedCardResponse.getEXCEPTION_IN_WALLET() == null || !walletAndSavedCardResponse.getEXCEPTION_IN_WALLET()) {
            HashMap<PaymentGroup, PaymentMethods> paymentMethodsHashMap = AppUtility.getSharedState().getPaymentMethodsHashMap();
            PaymentMethods wallet = paymentMethodsHashMap.get(PaymentGroup.WALLET);
            List<PaymentMethodOptionDTO> walletPaymentOption = wallet.getPaymentOptions();

            if (walletPaymentOption != null && walletPaymentOption.size() > 0) {
                ArrayList<PaymentMethodOptionDTO> paymentMethodOptionDTOS = new ArrayList<>();
                // keep only deep-linkable wallets, except Paytm postpaid
                for (PaymentMethodOptionDTO item : walletPaymentOption) {
                    // PAYTM_POSTPAID is matched case-insensitively. Once the wallet has any
                    // options, the section is shown even if this filter leaves none.
                    if (item.isDeeplink() && !item.getCode().equalsIgnoreCase("PAYTM_POSTPAID")) {
                        paymentMethodOptionDTOS.add(item);
                    }
                }
                rlWalletsLayout.setVisibility(View.VISIBLE);
                tvWalletsHeader.setVisibility(View.VISIBLE);
                // Recycler View Adapter
                LinearLayoutManager walletLayoutManager = new LinearLayoutManager(mParentActivity);
                walletLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rvDeepLinkedWallet.setLayoutManager(walletLayoutManager);
                WalletDeepLinkAdapter walletDeepLinkAdapter = new WalletDeepLinkAdapter(mParentActivity, paymentMethodOptionDTOS, walletAndSavedCardResponse,
                        new WalletDeepLinkAdapter.OnWalletItemClickListener() {
                            @Override
                            public void onWalletItemClicked(final PaymentMethodOptionDTO option, boolean linkSelection, int position) {
                                if (option != null) {
                                    if (linkSelection) {
                                        if (option.getCode().equalsIgnoreCase("PAYTM")) {
                                            WalletRechargeMoneyFragment walletRechargeMoneyFragment = new WalletRechargeMoneyFragment();
                                            Bundle paymentDataBundle = new Bundle();
                                            paymentDataBundle.putSerializable("payment_option", option);
                                            walletRechargeMoneyFragment.setArguments(paymentDataBundle);
                                            mParentActivity.showFragment(walletRechargeMoneyFragment, WalletRechargeMoneyFragment.TAG);
                                        } else {
                                            // The confirmation text inserts the wallet's name into
                                            // the unlink string resource.
                                            String message = String.format(FMApplication.getContext().getString(R.string.are_you_sure_unlink_wallet), option.getName());
                                            DialogDataDTO dialogData = new DialogDataDTO(FMApplication.getContext().getString(R.string.unlink_wallet), message, FMApplication.getContext().getString(R.string.yes), FMApplication.getContext().getString(R.string.no), false);
                                            //callback Yes,No action
                                            AppPopupDialogAction.getAppPopupDialogAction().verificationDialog(mParentActivity, dialogData, new UserActionListener() {
                                                @Override
                                                public void onConfirm() {
                                                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "Unlink", "Hamburger Payments screen", option.getName());
                                                    // The Amazon Pay check compares the option code,
                                                    // case-insensitively, with the enum constant's name.
                                                    // Amazon Pay is unlinked through its own sign-out,
                                                    // and every other wallet through the payment
                                                    // manager.
                                                    if (option.getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())) {
                                                        deLinkAmazonWallet(option);
                                                    } else {
                                                        deLinkWallet(option);
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            });

                                        }

                                    } else {
                                        // The link click is logged before linking starts. Amazon
                                        // Pay starts its own flow, and other wallets go through
                                        // linkWallet.
                                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "link", "Hamburger Payments screen", option.getName());
                                        if (option.getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())) {
                                            AmazonPayAction.gAmazonPayAction().initiateAmazonPay(mParentActivity);
                                        } else {
                                            linkWallet(option);
                                        }

                                    }
                                }
                            }
                        });
                rvDeepLinkedWallet.setAdapter(walletDeepLinkAdapter);
            }
        }
    }


    /**
     * The row is hidden first and shown only when the PAYPAL entry in the shared map has an option
     * that is both enabled and deep-linkable. The same wallet-exception check as for wallets
     * applies. Only the first such option is displayed.
     */
    private void setDeepLinkedPaypal(WalletAndSavedCardResponse walletAndSavedCardResponse) {
        rlNavPaypal.setVisibility(View.GONE);
        if (walletAndSavedCardResponse.getEXCEPTION_IN_WALLET() == null || !walletAndSavedCardResponse.getEXCEPTION_IN_WALLET()) {
            PaymentMethods paypalMethod = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.PAYPAL);
            List<PaymentMethodOptionDTO> paypalOptions = paypalMethod.getPaymentOptions();
            if (CollectionUtils.isNotEmpty(paypalOptions)) {
                ArrayList<PaymentMethodOptionDTO> deepLinkedList = new ArrayList<>();
                for (PaymentMethodOptionDTO option : paypalOptions) {
                    if (option.isEnabled() && option.isDeeplink()) {
                        deepLinkedList.add(option);
                    }
                }

                if (CollectionUtils.isNotEmpty(deepLinkedList)) {
                    // show only the first enabled deep-linkable option
                    PaymentMethodOptionDTO options = deepLinkedList.get(0);

                    rlNavPaypal.setVisibility(View.VISIBLE);
                    // The click listener is attached only here, so the link button does nothing
                    // until a qualifying option has been shown.
                    linkActionPaypal.setOnClickListener(this);

                    // The logo is loaded only while the fragment is added and visible. Otherwise
                    // the load is skipped and the image view keeps whatever it showed before.
                    if (mParentActivity != null && isAdded() && isVisible()) {
                        GlideApp.with(mParentActivity)
                                .load(options.getImageUrl())
                                .thumbnail(0.25f)
                                .into(ivLogoPaypal);
                    }
                    if (StringUtils.isNotBlank(options.getName())) {
                        tvLinkActionPaypalName.setText(options.getName());
                    }

                    // The option is stored as the button's tag only when it has a wallet option.
                    // onClick ignores clicks on a button that has no tag. The button label comes
                    // from deepLinButtonState, based on whether the wallet is linked.
                    if (options.getWalletOption() != null) {
                        linkActionPaypal.setText(AppUtility.deepLinButtonState(mParentActivity, options.getWalletOption().isLinked()));
                        linkActionPaypal.setTag(options);
                    }

                    // The offer line is hidden by default and shown only when the option carries a
                    // non-blank message.
                    tvOfferPaypal.setVisibility(View.GONE);

                    if (StringUtils.isNotBlank(options.getMessage())) {
                        tvOfferPaypal.setText(options.getMessage());
                        tvOfferPaypal.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    /**
     * Calls authWallet with the option's code, under the activity progress bar. On success it
     * opens the wallet OTP verification screen. On failure it shows the error message as a toast.
     */
    private void linkWallet(final PaymentMethodOptionDTO option) {
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getPaymentManager().authWallet(new CallBack() {
            @Override
            public void onSuccess(Object data) {
                WalletOtpVerification fragment = new WalletOtpVerification();
                mParentActivity.showFragment(fragment, WalletOtpVerification.TAG);
                mParentActivity.hideProgressBar();
            }

            @Override
            public void onFailure(AuthenticationRestError restError) {
                mParentActivity.hideProgressBar();
                Toast.makeText(mParentActivity, restError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, option.getCode());
    }

    /**
     * Unlinks a wallet by the id of its wallet option, under the fragment's own progress view.
     * Success reruns the refresh chain. Failure hides the progress view.
     */
    private void deLinkWallet(final PaymentMethodOptionDTO option) {
        showProgressView();
        AppUtility.getBeanFactory().getPaymentManager().deLinkWallet(new CallBack() {
            @Override
            public void onSuccess(Object data) {
                getWalletAmount();
            }

            @Override
            public void onFailure(AuthenticationRestError restError) {
                hideProgressView();
            }
        }, option.getWalletOption().getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Dispatches on the clicked view's id to the four listeners registered by this fragment.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_nav_payment_ham_icon) {
            // The nav bar is toggled only when BaseActivity reports that the app is not in the
            // background.
            if (!BaseActivity.isInBackground()) {
                mParentActivity.toggleNavBar();
            }
        } else if (v.getId() == R.id.rl_nav_payment_fresh_money) {
            AddFreshMoneyFragment myFreshMoneyFragment = new AddFreshMoneyFragment();
            mParentActivity.showFragment(myFreshMoneyFragment, AddFreshMoneyFragment.TAG);
        } else if (v.getId() == R.id.rl_nav_gift_card_qs) {
            GifCardQwikSilverFragment gifCardQwikSilverFragment = new GifCardQwikSilverFragment();
            mParentActivity.showFragment(gifCardQwikSilverFragment, GifCardQwikSilverFragment.TAG);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "qwik_silver");
        } else if (v.getId() == R.id.link_action) {
            // The tag holds the option set by setDeepLinkedPaypal. A linked wallet opens the
            // PayPal unlinking screen. An unlinked one opens the linking screen, with false passed
            // to setData.
            if (linkActionPaypal.getTag() != null) {
                PaymentMethodOptionDTO options = (PaymentMethodOptionDTO) linkActionPaypal.getTag();
                if (options != null && options.getWalletOption() != null) {
                    if (options.getWalletOption().isLinked()) {
                        PayPalUnLinkingFragment paypalLinking = new PayPalUnLinkingFragment();
                        paypalLinking.setData(options);
                        mParentActivity.showFragment(paypalLinking, PayPalUnLinkingFragment.TAG, 15);
                    } else {
                        PayPalLinkingFragment paypalLinking = new PayPalLinkingFragment();
                        paypalLinking.setData(options, false);
                        mParentActivity.showFragment(paypalLinking, PayPalLinkingFragment.TAG, 15);
                    }
                }
            }


        }
    }

    /**
     * Must be called before onCreateView, since the flag is read only there.
     */
    public void setValues(boolean isCatalogueCallRequired) {
        this.isCatalogueCallRequired = isCatalogueCallRequired;
    }

    /**
     * Gets device info and a PayPal UUID from the Magnes SDK action. It attaches the last fetched
     * catalogue address when there is one, puts the device info under the key "data", and stores
     * the UUID in shared state. It then posts the risk context. Both callbacks are empty, so the
     * result of the post never changes the screen.
     */
    private void magnesSdkPostData() {
        MagnesSdkResponse magnesSdkResponse = PayPalPayAction.getPayPalPayAction().magnesSDKAction(mParentActivity);
        RiskContextRequestDTO riskContextRequestDTO = new RiskContextRequestDTO();
        if (null != AppUtility.getLastFetchedCatlogAddressDto(mParentActivity)) {
            riskContextRequestDTO.setAddressDTO(AppUtility.getLastFetchedCatlogAddressDto(mParentActivity));
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("data", magnesSdkResponse.getDeviceInfo());
        riskContextRequestDTO.setData(map);
        AppUtility.getSharedState().setPaypalUUID(magnesSdkResponse.getPaypalUUID());
        AppUtility.getBeanFactory().getPaymentManager().paypalRiskContext(riskContextRequestDTO, magnesSdkResponse.getPaypalUUID(), new CallBack() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onFailure(AuthenticationRestError restError) {
            }
        });
    }


    /**
     * Signs out of Amazon Pay through AmazonPayAction, under the fragment's progress view. Success
     * reruns the refresh chain. Failure hides the progress view.
     */
    private void deLinkAmazonWallet(PaymentMethodOptionDTO option) {
        showProgressView();
        AmazonPayAction.gAmazonPayAction().signOutAmazon(mParentActivity, new OnResponseListener() {
            @Override
            public void onSuccess(Object object) {
                getWalletAmount();
            }

            @Override
            public void onFailure(Object object) {
                hideProgressView();
            }
        });


    }
}

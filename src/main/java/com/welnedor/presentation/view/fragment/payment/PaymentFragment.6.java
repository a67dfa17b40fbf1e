package com.welnedor.presentation.view.fragment.payment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import com.welnedor.R;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentMethods;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.adapter.payment.FoodCardAdapter;
import com.welnedor.presentation.view.adapter.payment.PayLaterAdapter;
import com.welnedor.presentation.view.adapter.payment.PreviousPaymentMethodAdapter;
import com.welnedor.presentation.view.adapter.payment.SavedCardAdapter;
import com.welnedor.presentation.view.adapter.payment.UPIAdapter;
import com.welnedor.presentation.view.adapter.payment.WalletAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PaymentFragment extends BaseFragment implements View.OnClickListener, PaymentOptionClickListener,
        LocalMessageCallback {

    private WalletAdapter adPaymentWallets;
    private PayLaterAdapter adPaymentPayLater;
    private SavedCardAdapter adPaymentCards;
    private PreviousPaymentMethodAdapter adPaymentPrevious;
    private UPIAdapter adPaymentUpiAdapter;
    private FoodCardAdapter adPaymentFoodCardAdapter;
    private RadioButton rbPaypal;
    private TextView tvPaymentGlobalError;
    public boolean isValidateCallHappen;
    private RadioButton rbGoogleTez;
    /**
     * Taken from shared state when the fragment is created. resetBankOfferValidateCall replaces it
     * with the fresh response.
     */
    private ValidateCartResponse validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();
    private Set<String> installedPackages = new HashSet<String>();


    /**
     * Clears the selection in every payment list and radio button except those of the group just
     * chosen, so only one method stays selected across the screen. -1 is the adapters' "nothing
     * selected" index. Views not yet built are null and are skipped. DEFAULT clears every list and
     * radio button. Groups without a case here, such as CASH, clear nothing.
     */
    private void resetAllAdapterSelection(PaymentGroup paymentOptionType) {
        switch (paymentOptionType) {
            // The cards case leaves adPaymentCards alone. The same pattern holds for each case
            // below: the adapter of its own group is kept.
            case CARDS:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case FOOD_WALLET:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case DEFAULT:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case PREVIOUS:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case WALLET:
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case PAY_LATER:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case UPI:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case GOOGLE_TEZ:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case PAYPAL:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                break;
        }
    }

    /**
     * Runs only after a bank-offer validation has happened. It drops the stored bank offer, resets
     * the card and previous-method adapters, then revalidates the cart without the offer. A
     * failure is ignored, so the flag stays set and the pay button keeps its old values.
     */
    private void resetBankOfferValidateCall() {
        if (isValidateCallHappen()) {
            if (adPaymentCards != null) {
                adPaymentCards.onReset();

            }


            if (adPaymentPrevious != null) {
                adPaymentPrevious.onReset();

            }
            AppUtility.getSharedState().setSavedCardDTOBankOffer(null);
            AppUtility.getBeanFactory().getCartManager().cartValidate(new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError cause) {

                }

                @Override
                public void onSuccess(Object successArgument) {
                    // The response replaces the one loaded at construction. Clearing the flag
                    // before refreshing the pay button means a later reset does not revalidate
                    // again until a new offer call sets it.
                    if (successArgument != null) {
                        ValidateCartResponse validateCartResponse = (ValidateCartResponse) successArgument;
                        PaymentFragment.this.validateCartResponse = validateCartResponse;
                        if (PaymentFragment.this.validateCartResponse != null) {
                            setValidateCallHappen(false);
                            setPayButtonValues();
                        }
                    }

                }
            });
        }
    }

    /**
     * Sends the payment-screen analytics event, flagging whether the first GOOGLE_TEZ option is
     * usable given installedPackages. A missing GOOGLE_TEZ entry throws on getPaymentOptions(),
     * and the catch skips the event silently. installedPackages may still be empty if it has not
     * been filled before this runs.
     */
    private void screenVisitedEvent() {
        try {
            PaymentMethods paymentMethods = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.GOOGLE_TEZ);
            List<PaymentMethodOptionDTO> paymentMethodOptionDTOList = new ArrayList<>(paymentMethods.getPaymentOptions());
            boolean gpayShow = false;
            if (CollectionUtils.isNotEmpty(paymentMethodOptionDTOList)) {
                PaymentMethodOptionDTO paymentMethodOptionDTO = paymentMethodOptionDTOList.get(0);
                gpayShow = AppUtility.isUPIPaymentOptionEnabled(paymentMethodOptionDTO, installedPackages, true);

            }
            // getResources() needs the fragment attached to its activity, so the event is sent
            // only while added.
            if (mParentActivity != null && isAdded()) {
                CleverEventPushUtility.getCleverEventPushUtility().cleverTapPaymentScreenNameEvent(mParentActivity, getResources().getString(R.string.clever_payment), gpayShow);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the banner first so that a null or blank error clears a message left over from
     * earlier.
     */
    private void showPaymentGlobalError(String error) {
        tvPaymentGlobalError.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(error)) {
            tvPaymentGlobalError.setText(error);
            tvPaymentGlobalError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the previously used payment options that are still offered now, in last-used order,
     * and binds each one to the current option object. An entry matches by code
     * (case-insensitive), as long as both groups are not set and different. An entry with no code
     * matches by group alone. Pay-later codes pass only when their feature flag is on. An empty
     * result means nothing was kept. On any exception the stored last-used list is cleared, and
     * the result gathered so far is returned.
     */
    private List<PaymentOptionDTO> updateLastUsedPaymentOptionData(List<PaymentMethodOptionDTO> paymentMethodOptionDTOs) {
        List<PaymentOptionDTO> lastPaymentOptionList = getLastPaymentOptionDTOHashMap();
        List<PaymentOptionDTO> filteredList = new ArrayList<PaymentOptionDTO>();
        try {
            // Records the position in the last-used list, not in filteredList, of the entry that
            // matched a CASH option. Later matches overwrite it, so the last CASH match wins.
            int selectedPriorityIndex = -1;
            if (CollectionUtils.isNotEmpty(lastPaymentOptionList)) {
                int index = 0;
                for (PaymentOptionDTO paymentOptionDTO : lastPaymentOptionList) {
                    PaymentMethodOptionDTO paymentMethodOptionDTO = paymentOptionDTO.getPaymentMethodOptionDTO();
                    for (PaymentMethodOptionDTO filterOptionDTO : paymentMethodOptionDTOs) {
                        if (paymentMethodOptionDTO != null && ((StringUtils.isNotBlank(paymentMethodOptionDTO.getCode()) && paymentMethodOptionDTO.getCode().equalsIgnoreCase(filterOptionDTO.getCode()) && !(paymentOptionDTO.getPaymentGroup() != null && filterOptionDTO.getPaymentGroup() != null && paymentOptionDTO.getPaymentGroup() != filterOptionDTO.getPaymentGroup())) || (StringUtils.isBlank(paymentMethodOptionDTO.getCode()) && paymentOptionDTO.getPaymentGroup() == filterOptionDTO.getPaymentGroup()))) {

                            // check for right group and fill paymentOptionDTO
                            if (filterOptionDTO.getCode().equalsIgnoreCase("LazyPay")) {
                                if (AppHelper.getAppHelper().isLazyPayEnable()) {
                                    paymentOptionDTO.setPaymentMethodOptionDTO(filterOptionDTO);
                                    // Deduplicates by code against what is already kept, so a
                                    // second last-used entry with the same code is dropped. The
                                    // entry is still rebound to filterOptionDTO before the check.
                                    if (!isAlreadyExist(filterOptionDTO.getCode(), filteredList))
                                        filteredList.add(paymentOptionDTO);
                                }
                            } else if (filterOptionDTO.getCode().equalsIgnoreCase("Simpl")) {
                                if (AppHelper.getAppHelper().isSimplEnabled) {
                                    paymentOptionDTO.setPaymentMethodOptionDTO(filterOptionDTO);
                                    if (!isAlreadyExist(filterOptionDTO.getCode(), filteredList))
                                        filteredList.add(paymentOptionDTO);
                                }
                            } else if (filterOptionDTO.getCode().equalsIgnoreCase("PAYTM_POSTPAID")) {
                                if (AppHelper.getAppHelper().isPaytmPostPaidEnabled()) {
                                    paymentOptionDTO.setPaymentMethodOptionDTO(filterOptionDTO);
                                    if (!isAlreadyExist(filterOptionDTO.getCode(), filteredList))
                                        filteredList.add(paymentOptionDTO);
                                }
                            } else {
                                if (filterOptionDTO.getPaymentGroup() == PaymentGroup.CASH)
                                    selectedPriorityIndex = index;
                                paymentOptionDTO.setPaymentMethodOptionDTO(filterOptionDTO);
                                if (!isAlreadyExist(filterOptionDTO.getCode(), filteredList))
                                    filteredList.add(paymentOptionDTO);
                            }

                            // Only the first current option that matches is used per last-used
                            // entry. Later options with the same code are never considered for it.
                            break;
                        }
                    }
                    // Advances for every entry, matched or not, to keep index aligned with
                    // lastPaymentOptionList.
                    index += 1;
                }
            }
            // shifting selected method to top of order
            if (selectedPriorityIndex > -1) {
                PaymentOptionDTO selectedPaymentOptionDTO = filteredList.get(selectedPriorityIndex);
                filteredList.remove(selectedPriorityIndex);
                filteredList.add(0, selectedPaymentOptionDTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtility.getBeanFactory().getSharePreferenceUtil().setLastPaymentListBlank();
        }
        return filteredList;
    }
}

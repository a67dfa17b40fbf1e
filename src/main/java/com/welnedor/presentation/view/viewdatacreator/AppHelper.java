/*
 * Holds app-wide helper logic for a checkout and delivery screen. It turns epoch timestamps and
 * minutes-past-midnight values into display text. It reads and updates shared preferences and
 * shared state for payment options, UTM data, widget dismissal and the contact number. It builds
 * MaterialDialog popups whose button and key callbacks report to caller-supplied listeners. It
 * also sends Google Analytics events and queries the Simpl SDK. Instance methods are reached
 * through the lazily created singleton from getAppHelper, while the time helpers are static.
 */
package com.welnedor.presentation.view.viewdatacreator;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.AdditionalProductDTO;
import com.welnedor.data.models.response.ContactUsInfoResponse;
import com.welnedor.data.models.response.LazyPayEligibilityResponseDTO;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.CartDTO;
import com.welnedor.domain.model.OrderPaymentDetailsDTO;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.ProductDeliveryTimingLiteDTO;
import com.welnedor.domain.model.WalletOption;
import com.welnedor.presentation.helper.AddressActionListener;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lansaro.android.sdk.Simpl;
import com.lansaro.android.sdk.SimplUser;
import com.lansaro.approvalsdk.SimplUserApprovalListenerV2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AppHelper {
    /**
     * Singleton instance, created on the first getAppHelper call. It is public, so callers can
     * also read it directly.
     */
    public static AppHelper appHelper;
    /**
     * Written only from the Simpl approval callback in isSimpleEnable, so it holds the last
     * asynchronous answer rather than anything computed synchronously.
     */
    public boolean isSimplEnabled = false;

    /**
     * Returns the shared instance, creating it the first time.
     */
    public static AppHelper getAppHelper() {
        if (appHelper == null) {
            appHelper = new AppHelper();
        }
        return appHelper;
    }

    /**
     * Millisecond units for the time helpers: a minute is 60,000, an hour is 3,600,000 and a day
     * is 86,400,000, all within int range.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Produces relative past-time text such as "5 minutes ago", or null when the time is in the
     * future or not positive.
     */
    public static String getTimeAgo(long time) {
        // Values below 10^12 are taken as epoch seconds and scaled to milliseconds, so
        // 1,600,000,000 becomes 1,600,000,000,000 ms.
        if (time < 1000000000000L) {
            time *= 1000;
        }

        final long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }

        // Buckets by elapsed time. For example, 75 minutes falls in the 50–90 minute band and
        // gives "an hour ago", while 30 hours falls in the 24–48 hour band and gives "yesterday".
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }
    }


    /**
     * Mirror of getTimeAgo for future times: it returns an empty string, not null, for past or
     * non-positive input.
     */
    public static String getTimeRemaining(long time) {
        if (time < 1000000000000L) {
            time *= 1000;
        }

        final long now = System.currentTimeMillis();
        if (time < now || time <= 0) {
            return "";
        }


        // Counts are truncated by integer division, so 3 days and 5 hours ahead gives "3 days",
        // and 20 minutes ahead gives "20 minutes".
        final long diff = time - now;
        if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours";
        } else {
            return diff / DAY_MILLIS + " days";
        }
    }

    /**
     * Adds cart attributes to the given map and returns that same map. A null cart leaves it
     * unchanged.
     */
    public HashMap<String, Object> additionValue(HashMap<String, Object> moengageMap, CartDTO cartDTO) {
        StringBuilder builder = new StringBuilder();
        String taxStatus = "Not Applied";
        if (null != cartDTO) {
            OrderPaymentDetailsDTO orderPaymentDetailsDTO = cartDTO.getPaymentDetails();
            if (null != orderPaymentDetailsDTO) {
                // Total amount is stored as an int, so any fractional part is dropped.
                moengageMap.put("Amount", orderPaymentDetailsDTO.getTotalAmount().intValue());
                if (null != orderPaymentDetailsDTO.getTaxDTO()) {
                    moengageMap.put("taxesValue", orderPaymentDetailsDTO.getTaxDTO().getAmount().floatValue());
                    // The "taxes" key is "Applied" only when a tax object exists; otherwise it
                    // keeps "Not Applied".
                    taxStatus = "Applied";
                }
            }
            // "has" is written only when the additional-product list is non-empty. If every
            // product type is blank, it is written as an empty string.
            if (null != cartDTO.getAdditionalProductResultDTO() && !cartDTO.getAdditionalProductResultDTO().isEmpty()) {
                for (AdditionalProductDTO additionalProductDTO : cartDTO.getAdditionalProductResultDTO()) {
                    if (StringUtils.isNotBlank(additionalProductDTO.getProductType())) {
                        builder.append(additionalProductDTO.getProductType());
                        builder.append(",");
                    }
                }
                String str = "";
                if (builder.length() > 0) {
                    // Drops the trailing comma, so types A and B become "A,B".
                    str = builder.substring(0, builder.length() - 1);
                }
                moengageMap.put("has", str);
            }
            moengageMap.put("taxes", taxStatus);
        }
        return moengageMap;
    }

    /**
     * Clears the stored UTM source, campaign and medium, but only for a logged-in user. Otherwise
     * they are kept.
     */
    public void clearUtmData()
    {
        if(AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn())
        {
            AppUtility.getBeanFactory().getSharePreferenceUtil().setUtmSource(null);
            AppUtility.getBeanFactory().getSharePreferenceUtil().setUtmCampaign(null);
            AppUtility.getBeanFactory().getSharePreferenceUtil().setUtmMedium(null);
        }
    }

    /**
     * startTime is minutes past midnight. For example, 810 gives hour 13, shown as 1, and
     * remainder 30, giving "1:30 PM". 720 gives "12:00 PM" because noon is not reduced.
     */
    public String getTimeFormatted(int startTime) {
        int timeValue = (startTime / 60);
        String time = "";
        timeValue = timeValue > 12 ? timeValue - 12 : timeValue; // to convert 24 to 12 hour clock
        time = time + timeValue + ":";
        // This value is the minutes past the hour (startTime mod 60), padded to two digits below.
        int hours = (startTime) - (60 * (startTime / 60));
        time = time + (hours == 0 ? "00" : (hours < 10 ? "0" + hours : "" + hours));

        // The AM/PM choice uses the unreduced hour, so any time from 12:00 onward is PM.
        time = ((startTime / 60) < 12 ? time + " AM" : time + " PM");
        return time;
    }
    /**
     * The club widget stays hidden until the configured number of hours has passed since the user
     * dismissed it. For example, a dismissal at T with 24 hours hides it until T + 86,400,000 ms.
     */
    public boolean isClubWidgetShouldVisible() {
        Long currentTime = System.currentTimeMillis();
        Long timeStamp = AppUtility.getBeanFactory().getSharePreferenceUtil().getClubDismissActionTime();
        // If the widget config, the dismissal time or the hour setting is missing, the method
        // falls through and reports visible.
        if (AppUtility.getSharedState().getPrimeWidgetDTO() != null && timeStamp != null && AppUtility.getSharedState().getPrimeWidgetDTO().getWidgetDismissableTimeInHours() != null) {
            Integer inHours = Integer.valueOf(AppUtility.getSharedState().getPrimeWidgetDTO().getWidgetDismissableTimeInHours());
            // The multiplication becomes long only at the final 1000L factor.
            Long conditionTime=timeStamp+inHours*60*60*1000L;
            if (currentTime < conditionTime)
                return false;
        }
        return true;
    }
    /**
     * False when no eligibility response is held in shared state.
     */
    public boolean isLazyPayEnable()
    {
        LazyPayEligibilityResponseDTO lazyPayEligibilityResponseDTO= AppUtility.getSharedState().getLazyPayEligibilityResponseDTO();
        return lazyPayEligibilityResponseDTO !=null ? (lazyPayEligibilityResponseDTO.isEligible()): false;
    }
    /**
     * False when no Paytm postpaid wallet option is held in shared state. The next method applies
     * the same rule to the linked flag.
     */
    public boolean isPaytmPostPaidEnabled()
    {
        WalletOption paytmPostPaidWalletOption= AppUtility.getSharedState().getPaytmPostPaidWalletOption();
        return paytmPostPaidWalletOption !=null ? (paytmPostPaidWalletOption.isEligible()): false;
    }
    public boolean isPaytmPostPaidLinked()
    {
        WalletOption paytmPostPaidWalletOption= AppUtility.getSharedState().getPaytmPostPaidWalletOption();
        return paytmPostPaidWalletOption !=null ? (paytmPostPaidWalletOption.isLinked()): false;
    }

    /**
     * Starts an asynchronous Simpl approval check for the current order user and returns false at
     * once. The real answer arrives later in isSimplEnabled.
     */
    public boolean isSimpleEnable(){
        // Builds the user from the order user's email and mobile number in shared state, so that
        // order user must already be set.
        SimplUser simplUser =  new SimplUser(AppUtility.getSharedState()
                .getOrderUserDTO().getEmail(), AppUtility.getSharedState()
                .getOrderUserDTO().getMobileNumber());
        // Without an SDK instance no check runs and isSimplEnabled keeps its previous value.
        if(Simpl.getInstance() != null) {
            Simpl.getInstance().isUserApproved(simplUser).execute(new SimplUserApprovalListenerV2() {
                @Override
                public void onSuccess(boolean b, String s, boolean b1) {
                    // The flag follows the answer's approval, so a user Simpl did not approve is
                    // not offered Simpl.
                    isSimplEnabled = b;
                }

                // On error the flag is left unchanged.
                @Override
                public void onError(Throwable throwable) {

                }
            });
        }
        return false;
    }

    /**
     * Returns the formatted start of the next delivery slot, or null when none qualifies or the
     * list is null.
     */
    public String nextDeliverTime(ArrayList<ProductDeliveryTimingLiteDTO> productDeliveryTimingLiteDTOList) {
        Calendar thatDay = Calendar.getInstance();
        // For today's menu, the current time becomes minutes past midnight (14:10 gives 850).
        // Otherwise it stays 0, so every slot counts as upcoming.
        int currentTime = 0;
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isTodaysMenu()) {
            int hrs = thatDay.get(Calendar.HOUR_OF_DAY) * 60;
            int min = thatDay.get(Calendar.MINUTE);
            currentTime = hrs + min;
        }

        String time = null;
        if (productDeliveryTimingLiteDTOList != null) {
            for (ProductDeliveryTimingLiteDTO productDeliveryTimingLiteDTO : productDeliveryTimingLiteDTOList) {
                // A slot containing the current time is used only when the menu is not today's,
                // which with currentTime 0 means a slot starting at 0. Such a slot does not stop
                // the loop.
                if ((productDeliveryTimingLiteDTO.getStartTime() <= currentTime) && (productDeliveryTimingLiteDTO.getEndTime() > currentTime)) {
                    if (!AppUtility.getBeanFactory().getSharePreferenceUtil().isTodaysMenu()) {
                        time = getTimeFormatted(productDeliveryTimingLiteDTO.getStartTime());
                    }
                } else if (currentTime < productDeliveryTimingLiteDTO.getStartTime()) {
                    if (((productDeliveryTimingLiteDTO.getStartTime()) / 60) > 12) {
                        time = getTimeFormatted(productDeliveryTimingLiteDTO.getStartTime());
                    } else if (((productDeliveryTimingLiteDTO.getStartTime()) / 60) == 12) {
                        time = getTimeFormatted(productDeliveryTimingLiteDTO.getStartTime());
                    } else {
                        time = getTimeFormatted(productDeliveryTimingLiteDTO.getStartTime());
                    }
                    break;
                }
            }
        }
        return time;
    }

    /**
     * Removes the first saved last-used payment option matching the group and a method code
     * compared case-insensitively. The list is persisted only when something was removed.
     */
    public void removeDisabledPaymentOption(PaymentGroup paymentGroup, String paymentReferenceId) {
        PaymentOptionDTO paymentOptionDTO = null;
        ArrayList<PaymentOptionDTO> lastPaymentOptionDTOList = AppUtility.getBeanFactory().getSharePreferenceUtil().getLastPaymentMethods();
        if (CollectionUtils.isNotEmpty(lastPaymentOptionDTOList)) {
            for (PaymentOptionDTO lastPaymentOptionDTO : lastPaymentOptionDTOList) {
                // For NEW_CARD the code is not compared, so the first entry in that group matches.
                if (lastPaymentOptionDTO.getPaymentGroup() == paymentGroup && ((lastPaymentOptionDTO.getPaymentMethodOptionDTO() != null &&
                        StringUtils.isNotBlank(lastPaymentOptionDTO.getPaymentMethodOptionDTO().getCode()) &&
                        lastPaymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(paymentReferenceId)) ||
                        paymentGroup == PaymentGroup.NEW_CARD)) {
                    paymentOptionDTO = lastPaymentOptionDTO;
                    break;
                }
            }
            if (null != paymentOptionDTO) {
                lastPaymentOptionDTOList.remove(paymentOptionDTO);
                AppUtility.getBeanFactory().getSharePreferenceUtil().setLastPaymentMethodList(lastPaymentOptionDTOList);
            }
        }
    }


    /**
     * Same removal flow as removeDisabledPaymentOption, but it matches saved cards by card token,
     * ignoring case.
     */
    public void removeSavedCardPaymentFromNavBarOption(PaymentGroup paymentGroup, String cardToken) {
        PaymentOptionDTO paymentOptionDTO = null;
        ArrayList<PaymentOptionDTO> lastPaymentOptionDTOList = AppUtility.getBeanFactory().getSharePreferenceUtil().getLastPaymentMethods();

        if (CollectionUtils.isNotEmpty(lastPaymentOptionDTOList)) {
            for (PaymentOptionDTO lastPaymentOptionDTO : lastPaymentOptionDTOList) {
                if (lastPaymentOptionDTO.getPaymentGroup() == paymentGroup && lastPaymentOptionDTO.getSavedCardDTO() != null &&
                        StringUtils.isNotBlank(lastPaymentOptionDTO.getSavedCardDTO().getCard_token()) &&
                        lastPaymentOptionDTO.getSavedCardDTO().getCard_token().equalsIgnoreCase(cardToken)) {
                    paymentOptionDTO = lastPaymentOptionDTO;
                    break;
                }
            }
            if (null != paymentOptionDTO) {
                lastPaymentOptionDTOList.remove(paymentOptionDTO);
                AppUtility.getBeanFactory().getSharePreferenceUtil().setLastPaymentMethodList(lastPaymentOptionDTOList);

            }
        }
    }

    /**
     * Sends an analytics event with nulls replaced by empty strings, and only when
     * ApiConstants.production is true. In other builds the call does nothing.
     */
    public void setEventsGAnalyticsParams(String category, String action, String label) {
        Tracker t = FMApplication.getInstance().getDefaultTracker();
        if(category == null) {
            category = "";
        }
        if(action == null){
            action = "";
        }
        if(label == null){
            label = "";
        }
        if (ApiConstants.production) {
            t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }
    }

    /**
     * Shows a confirm/change-address dialog whose content is parsed as HTML. It does nothing for a
     * null context.
     */
    public void showAddressPopUp(final Context context, String title, String content, final AddressActionListener listener) {
        if (null == context) return;
        // autoDismiss is off, so each button dismisses the dialog itself before calling the
        // listener.
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context).title(title).autoDismiss(false).content(Html.fromHtml(content));
        dialogBuilder.positiveText(context.getResources().getString(R.string.confirm)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });

        dialogBuilder.negativeText(context.getResources().getString(R.string.change_address)).negativeColor(context.getResources().getColor(R.color.color_code_4a4a4a)).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                listener.onChangeAddress();
            }
        });
        MaterialDialog dialog = dialogBuilder.build();
        // Back-press or an outside touch cancels the dialog without any listener callback.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Shows a payment-failure dialog. The pay-COD button, which calls onConfirm, is added only
     * when isShowCod is true. The retry button always calls onCancel.
     */
    public void showCodPopup(final Context context, String title, String content, final UserActionListener listener, boolean isShowCod) {
        if (null == context) return;
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context).title(title).autoDismiss(true).content(Html.fromHtml(content));
        if (isShowCod) {
            dialogBuilder.positiveText(context.getResources().getString(R.string.pay_cod)).positiveColorRes(R.color.color_code_e85826).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    listener.onConfirm();
                }
            });
        }

        dialogBuilder.negativeText(context.getResources().getString(R.string.retry_btn)).negativeColorRes(R.color.color_code_a44a4a4a).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        // Any key event reaching the dialog dismisses it and reports onCancel. Only the back key
        // is marked as consumed.
        dialogBuilder.keyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                listener.onCancel();

                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        MaterialDialog dialog = dialogBuilder.build();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // An exception from show is swallowed, so the dialog may silently not appear.
        try {
            if (!dialog.isShowing())
                dialog.show();
        } catch (Exception e) {

        }

    }


    /**
     * Yes/no dialog with plain-text content. Yes calls onConfirm, while no or any key calls
     * onCancel, as in showCodPopup.
     */
    public void showConfirmationDialog(final Context context, String title, String content, final UserActionListener listener) {
        if (context == null) return;
        MaterialDialog dialog = new MaterialDialog.Builder(context).title(title).autoDismiss(true).content(content)
                .positiveText(context.getResources().getString(R.string.yes))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        listener.onConfirm();
                    }
                }).negativeText(context.getResources().getString(R.string.no))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        listener.onCancel();
                    }

                }).keyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        listener.onCancel();

                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                }).build();
        // Back-press or an outside touch cancels the dialog without calling the listener, unlike
        // the no button or the key listener path.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (!dialog.isShowing())
            dialog.show();
    }
    /**
     * Fetches the contact number until one has been stored once. The updated flag is set only on a
     * non-blank number, so a failure or a blank answer leads to another request on the next call.
     */
    public void updateContactNumber(){
        try {
            if (!AppUtility.getBeanFactory().getSharePreferenceUtil().getCallContactUsUpdated()) {
                AppUtility.getBeanFactory().getUserManager().getContactUsInfo(new CallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        // The callback's object is cast directly to ContactUsInfoResponse.
                        ContactUsInfoResponse contactUsInfoResponse = (ContactUsInfoResponse) obj;
                        if (StringUtils.isNotBlank(contactUsInfoResponse.company_contact_number)) {
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setCallUsNumber(contactUsInfoResponse.company_contact_number);
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setCallContactUsUpdated(true);
                        }
                    }

                    @Override
                    public void onFailure(AuthenticationRestError authenticationRestError) {

                    }
                });
            }
        }catch (Exception e){}

    }
}

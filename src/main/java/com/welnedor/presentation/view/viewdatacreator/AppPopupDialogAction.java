/*
 * Shows the app's popups and a date picker, each built from the arguments of one call, and passes
 * the user's choice back through the caller's listener or callback. Every public method first
 * checks the activity with canShow and returns quietly when its required data is null, so in those
 * cases no listener or callback is ever called. The only state kept between calls is the
 * server-down dialog, which lets overlapping failures share one popup. Shared private helpers wire
 * buttons to listeners, join optional text pieces and build the plain views of the bank offer
 * sheet.
 */
package com.welnedor.presentation.view.viewdatacreator;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welnedor.FMApplication;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.domain.model.BankOfferMessage;
import com.welnedor.domain.model.DialogDataDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.DateChangeListener;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.AppUtility;
import com.welnedor.util.StringUtils;

import java.util.Calendar;
import java.util.List;

/**
 * The app's shared popups (confirmations, offers, referral results, update prompt, date picker).
 * Every dialog is built from its arguments; none is shown on a finishing activity. Lazily created
 * single shared instance, used from the UI thread.
 */
public class AppPopupDialogAction {

    /**
     * Callers show the bulk-order dialog once a product reaches this many units.
     */
    private static final int BULK_ORDER_QUANTITY = 15;

    /**
     * Set once by getAppPopupDialogAction and never cleared, so the serverDownDialog below lives
     * as long as the process.
     */
    private static AppPopupDialogAction appPopupDialogAction = null;

    /**
     * The server-down popup can be requested by many failing calls at once; only one is shown.
     */
    private Dialog serverDownDialog;

    /**
     * The first call creates the instance and later calls return that same object, so every caller
     * shares its serverDownDialog check.
     */
    public static AppPopupDialogAction getAppPopupDialogAction() {
        if (appPopupDialogAction == null) {
            appPopupDialogAction = new AppPopupDialogAction();
        }
        return appPopupDialogAction;
    }

    /**
     * Asks the user to phone in an order of more than {@value #BULK_ORDER_QUANTITY} units. CALL
     * confirms; the other button, back or a touch outside cancels.
     */
    public void showBulkOrderDialog(Activity activity, final UserActionListener userActionListener) {
        // Returning here touches no builder, so a closing screen gets no dialog and the listener
        // hears nothing at all.
        if (!canShow(activity)) {
            return;
        }
        // answeredBy wires CALL US to onConfirm and CANCEL to onCancel. The cancel listener added
        // after it handles the back key and outside touches, which are not button presses.
        answeredBy(new MaterialDialog.Builder(activity)
                .title("Bulk order")
                .content("You can add up to " + BULK_ORDER_QUANTITY + " units of an item. "
                        + "For a bulk order, please call us and we will take it for you.")
                .positiveText("CALL US")
                .negativeText("CANCEL"), userActionListener)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The listener is optional; with null the dialog still shows and only
                        // closes.
                        if (userActionListener != null) {
                            userActionListener.onCancel();
                        }
                    }
                })
                .show();
    }

    /**
     * Two-button confirmation built from the DTO. The negative button is left out when its text is
     * blank; a non-cancelable dialog closes only through its buttons.
     */
    public void verificationDialog(Activity activity, DialogDataDTO dialogDataDTO, final UserActionListener userActionListener) {
        // A null DTO shows nothing, and neither onConfirm nor onCancel is called.
        if (!canShow(activity) || dialogDataDTO == null) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .content(nonNull(dialogDataDTO.getMessage()))
                .positiveText(StringUtils.isNotBlank(dialogDataDTO.getPositiveText()) ? dialogDataDTO.getPositiveText() : "OK")
                .cancelable(dialogDataDTO.isCancelable())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (userActionListener != null) {
                            userActionListener.onConfirm();
                        }
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (userActionListener != null) {
                            userActionListener.onCancel();
                        }
                    }
                });
        // The title is set only when it is non-blank, so a blank title leaves no empty title row.
        if (StringUtils.isNotBlank(dialogDataDTO.getTitle())) {
            builder.title(dialogDataDTO.getTitle());
        }
        // A blank negative text also means no negative callback. A non-cancelable dialog built
        // that way can therefore only be confirmed.
        if (StringUtils.isNotBlank(dialogDataDTO.getNegativeText())) {
            builder.negativeText(dialogDataDTO.getNegativeText())
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (userActionListener != null) {
                                userActionListener.onCancel();
                            }
                        }
                    });
        }
        builder.show();
    }

    /**
     * Shown on the main activity for 5xx answers. A second request while one is showing does
     * nothing.
     */
    public void showServerDownPopup() {
        // Takes the main activity held by the application rather than a caller's activity, so code
        // with no screen at hand can still raise it. If there is no application instance or no
        // main activity, canShow stops the call.
        MainActivity activity = FMApplication.getInstance() != null ? FMApplication.getInstance().getMainActivity() : null;
        if (!canShow(activity)) {
            return;
        }
        // After the earlier popup is dismissed, isShowing is false, so the next failure shows a
        // fresh popup and replaces the reference.
        if (serverDownDialog != null && serverDownDialog.isShowing()) {
            return;
        }
        // show() returns the dialog it built, and that dialog is kept for the check above.
        serverDownDialog = new MaterialDialog.Builder(activity)
                .title("Something went wrong")
                .content("Our servers are facing some trouble right now. Please try again in a little while.")
                .positiveText("OK")
                .show();
    }

    /**
     * Has only an OK button and no listener, so the caller never learns when it closes.
     */
    public void showReferralFailureVariant(Activity activity) {
        if (!canShow(activity)) {
            return;
        }
        new MaterialDialog.Builder(activity)
                .title("Referral code not applied")
                .content("Sorry, this referral code could not be applied to your account.")
                .positiveText("OK")
                .show();
    }

    /**
     * Same shape as the failure variant, with the success text.
     */
    public void showReferralSuccessVariant(Activity activity) {
        if (!canShow(activity)) {
            return;
        }
        new MaterialDialog.Builder(activity)
                .title("Referral code applied")
                .content("The referral code has been applied to your account.")
                .positiveText("OK")
                .show();
    }

    /**
     * Invitation for a user who opened a referral link: the three referral lines saved from the
     * link make up the text. Confirm leads to sign up.
     */
    public void showReferralPopUpVariant(Activity activity, final UserActionListener userActionListener) {
        if (!canShow(activity)) {
            return;
        }
        // All three lines are read from shared preferences on every call rather than cached here.
        // line1 becomes the title, and line2 and line3 form the body.
        String line1 = AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralLine1();
        String line2 = AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralLine2();
        String line3 = AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralLine3();
        StringBuilder content = new StringBuilder();
        // The separator is added only after existing text. For example, a blank line2 and line3
        // "Get 50 off" give the body "Get 50 off" with no leading newline.
        if (StringUtils.isNotBlank(line2)) {
            content.append(line2);
        }
        if (StringUtils.isNotBlank(line3)) {
            if (content.length() > 0) {
                content.append("\n");
            }
            content.append(line3);
        }
        // When both body lines are blank, fixed text keeps the body from being empty.
        if (content.length() == 0) {
            content.append("Sign up now to get your referral reward.");
        }
        // No cancel listener is set here, so the back key or an outside touch closes the
        // invitation without calling the listener, unlike the bulk-order dialog.
        answeredBy(new MaterialDialog.Builder(activity)
                .title(StringUtils.isNotBlank(line1) ? line1 : "You have been invited")
                .content(content.toString())
                .positiveText("SIGN UP")
                .negativeText("LATER"), userActionListener)
                .show();
    }

    /**
     * Marketing popup. Its call to action, when present, is routed as a deep link.
     */
    public void showGlobalPopup(final Activity activity, final MarketingPopupDTO marketingPopupDTO) {
        if (!canShow(activity) || marketingPopupDTO == null) {
            return;
        }
        // Subtitle, description and terms become one body with blank lines between them, and
        // missing parts are skipped. For example, a popup with only a description shows just that
        // text, trimmed.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .content(joinLines(marketingPopupDTO.getSubtitle(), marketingPopupDTO.getDescription(), marketingPopupDTO.getTerms()));
        if (StringUtils.isNotBlank(marketingPopupDTO.getTitle())) {
            builder.title(marketingPopupDTO.getTitle());
        }
        // The CTA object decides which buttons appear; the CTA text only labels the positive one.
        if (marketingPopupDTO.getCta() != null) {
            builder.positiveText(StringUtils.isNotBlank(marketingPopupDTO.getCtaText()) ? marketingPopupDTO.getCtaText() : "VIEW")
                    .negativeText("CLOSE")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The CTA is handed over through shared state because
                            // deepLinkingRouting takes no argument. On any activity other than
                            // MainActivity, the CTA is stored but not routed.
                            AppUtility.getSharedState().setDeepLinkingDTO(marketingPopupDTO.getCta());
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).deepLinkingRouting();
                            }
                        }
                    });
        } else {
            // Without a CTA, the single button only closes the popup, though the CTA text can
            // still relabel it.
            builder.positiveText(StringUtils.isNotBlank(marketingPopupDTO.getCtaText()) ? marketingPopupDTO.getCtaText() : "OK");
        }
        builder.show();
    }

    /**
     * Fills the caller's dialog with the offer's details. Closing it in any way reports success
     * with the offer, so the caller can remove its dimmed background.
     */
    public void showBankoffer(Activity activity, final MarketingPopupDTO marketingPopupDTO, final CallBack callBack, final Dialog dialog) {
        // The caller supplies the dialog. If it is null, nothing shows and the callback is never
        // called.
        if (!canShow(activity) || marketingPopupDTO == null || dialog == null) {
            return;
        }
        // The content is built in code as a padded vertical layout. addText skips blank strings,
        // so missing fields leave no empty rows.
        LinearLayout content = newContentLayout(activity);
        addText(content, marketingPopupDTO.getTitle(), 18, true);
        addText(content, marketingPopupDTO.getSubtitle(), 15, false);
        addText(content, marketingPopupDTO.getDescription(), 14, false);
        // A non-empty terms list takes precedence over the single terms string. It gives a bold
        // heading, then one bulleted row per item; a null item shows as a bare bullet.
        if (marketingPopupDTO.getTermsandconditions() != null && !marketingPopupDTO.getTermsandconditions().isEmpty()) {
            addText(content, "Terms and conditions", 14, true);
            for (String term : marketingPopupDTO.getTermsandconditions()) {
                addText(content, "\u2022 " + nonNull(term), 13, false);
            }
        } else {
            addText(content, marketingPopupDTO.getTerms(), 13, false);
        }
        // The close button only dismisses. The outcome is reported by the dismiss listener below,
        // which covers this button, the back key and outside touches alike.
        Button close = new Button(activity);
        close.setText("CLOSE");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        content.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) close.getLayoutParams()).gravity = Gravity.END;

        // The scroll view lets long terms scroll within the sheet while the close button stays
        // part of the content.
        dialog.setContentView(wrapInScroll(activity, content));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Replaces any dismiss listener already on the caller's dialog, so every later dismissal
        // of this dialog reports this offer.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callBack != null) {
                    callBack.onSuccess(marketingPopupDTO);
                }
            }
        });
        // Full width, content height, anchored to the bottom edge. This is skipped when the dialog
        // has no window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    /**
     * Lists every card offer of a payment method. Closing the list reports success.
     */
    public void showCardBankOffer(Activity activity, List<BankOfferMessage> bankOfferMessages, final CallBack callBack) {
        // A null or empty list shows nothing and the callback never fires, so a caller waiting on
        // onSuccess has to cover that case.
        if (!canShow(activity) || bankOfferMessages == null || bankOfferMessages.isEmpty()) {
            return;
        }
        StringBuilder content = new StringBuilder();
        for (BankOfferMessage offer : bankOfferMessages) {
            // Each offer's offer text and message are joined by a blank line, and an offer with
            // both blank is skipped. For example, offers "A" and "B" with blank messages give "•
            // A", a blank line, then "• B".
            String text = joinLines(offer.getOfferMessage(), offer.getMessage());
            if (StringUtils.isBlank(text)) {
                continue;
            }
            if (content.length() > 0) {
                content.append("\n\n");
            }
            content.append("\u2022 ").append(text);
        }
        // If every offer was blank, the dialog still shows, with an empty body.
        new MaterialDialog.Builder(activity)
                .title("Bank offers")
                .content(content.toString())
                .positiveText("GOT IT")
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }
                })
                .show();
    }

    /**
     * Date of birth picker: opens on today and cannot go past it. The month handed to the
     * listener is 0-based, as in Calendar.
     */
    public void showDatePicker(Activity activity, final DateChangeListener dateChangeListener) {
        if (!canShow(activity)) {
            return;
        }
        // One Calendar supplies both the starting date and the upper limit, so they are the same
        // instant.
        Calendar today = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (dateChangeListener != null) {
                    dateChangeListener.onDateChange(year, month, dayOfMonth);
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // setMaxDate takes epoch milliseconds, so days after the current moment cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Update prompt.
     *
     * @param isUpdateAvailable - true offers an UPDATE button that opens the Play Store; false only
     *                          shows the message
     * @param isForceUpdate     - true leaves no way to close the prompt other than updating
     * @param message           - text of the prompt
     */
    public void forceUpdate(final Activity activity, boolean isUpdateAvailable, boolean isForceUpdate, String message) {
        if (!canShow(activity)) {
            return;
        }
        // The title depends only on isUpdateAvailable, and a blank message falls back to fixed
        // text.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(isUpdateAvailable ? "Update available" : "Update")
                .content(StringUtils.isNotBlank(message) ? message : "A new version of the app is available.");
        // Three shapes: an update with LATER; a forced update whose UPDATE opens the store and
        // keeps the prompt; or, with no update, an OK message whose cancelability follows
        // isForceUpdate.
        if (isUpdateAvailable) {
            builder.positiveText("UPDATE")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // openPlayStore uses the activity captured in the closure.
                            openPlayStore(activity);
                        }
                    });
            if (isForceUpdate) {
                // The prompt stays up after UPDATE, so coming back without updating shows it again.
                builder.autoDismiss(false).cancelable(false);
            } else {
                // LATER has no callback and only closes the prompt.
                builder.negativeText("LATER");
            }
        } else {
            // With no update, isForceUpdate still decides whether the back key and outside touches
            // can close the prompt; OK closes it either way.
            builder.positiveText("OK").cancelable(!isForceUpdate);
        }
        builder.show();
    }

    /**
     * Details of an expired or already opened gift card.
     */
    public void showOldGiftOpenPopup(Activity activity, MarketingPopupDTO marketingPopupDTO) {
        if (!canShow(activity) || marketingPopupDTO == null) {
            return;
        }
        // Expiry gets its label only when present; a null expiry is then skipped by joinLines.
        String expiry = StringUtils.isNotBlank(marketingPopupDTO.getExpiry()) ? "Expiry: " + marketingPopupDTO.getExpiry() : null;
        // The offer value is preferred, and the offer message is used only when the value is
        // blank.
        String offer = StringUtils.isNotBlank(marketingPopupDTO.getOfferValue()) ? marketingPopupDTO.getOfferValue() : marketingPopupDTO.getOfferMessage();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .content(joinLines(offer, marketingPopupDTO.getSubtitle(), marketingPopupDTO.getDescription(), expiry))
                .positiveText("OK");
        builder.title(StringUtils.isNotBlank(marketingPopupDTO.getTitle()) ? marketingPopupDTO.getTitle() : "Gift card");
        builder.show();
    }

    /** The positive button confirms, the negative one cancels. */
    private static MaterialDialog.Builder answeredBy(MaterialDialog.Builder builder, final UserActionListener userActionListener) {
        // Returns the same builder so callers can keep chaining. It covers only button presses,
        // not the back key or outside touches.
        return builder
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (userActionListener != null) {
                            userActionListener.onConfirm();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (userActionListener != null) {
                            userActionListener.onCancel();
                        }
                    }
                });
    }

    private static boolean canShow(Activity activity) {
        // A dialog needs a live activity window; these checks cover an activity that is closing
        // and one that is already gone.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static void openPlayStore(Activity activity) {
        // The app's own package name identifies its store page.
        String packageName = activity.getPackageName();
        try {
            // Tries the store app's scheme first. If no app handles it, the catch opens the same
            // page as a web address.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static String nonNull(String text) {
        // Null becomes empty; any other text, blank included, passes through unchanged.
        return text == null ? "" : text;
    }

    /**
     * Joins the non-blank parts with blank lines between them.
     */
    private static String joinLines(String... parts) {
        StringBuilder builder = new StringBuilder();
        // Nulls and blank parts are skipped, kept parts are trimmed, and separators go only
        // between kept parts. For example, (" Hi ", null, "", "Bye") gives Hi, a blank line, then
        // Bye. No kept parts gives an empty string.
        for (String part : parts) {
            if (StringUtils.isNotBlank(part)) {
                if (builder.length() > 0) {
                    builder.append("\n\n");
                }
                builder.append(part.trim());
            }
        }
        return builder.toString();
    }

    private static LinearLayout newContentLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp is converted to pixels for this screen's density and applied on all four sides.
        int padding = dp(activity, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xFFFFFFFF);
        return layout;
    }

    private static View wrapInScroll(Activity activity, View content) {
        ScrollView scrollView = new ScrollView(activity);
        // The content is full width and as tall as it needs, so the scroll view scrolls only when
        // the content is taller than the space given.
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    private static void addText(LinearLayout parent, String text, int sizeSp, boolean bold) {
        // Blank or null text adds no view, so the optional fields need no checks where this is
        // called.
        if (StringUtils.isBlank(text)) {
            return;
        }
        TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        textView.setTextColor(0xFF212121);
        // Sizes are in sp, so they follow the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        if (bold) {
            // Keeps the current typeface and only adds bold.
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every row, the last one included, gets an 8dp gap below it.
        params.bottomMargin = dp(parent.getContext(), 8);
        parent.addView(textView, params);
    }

    private static int dp(android.content.Context context, int dp) {
        // Rounds to the nearest pixel; for example, 16dp at density 2.0 is 32px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}

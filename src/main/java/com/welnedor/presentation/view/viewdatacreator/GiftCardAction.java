/*
 * Builds and shows a scratch-card gift dialog from a marketing popup DTO, filling the closed view
 * (default message) and the hidden open view (gift message, amount, expiry) up front. Scratching
 * past the threshold swaps the views, asks the user manager to confirm the gift and passes a
 * successful result to the caller's callback. The order-now and close buttons dismiss the dialog
 * and log analytics events. A shared one-element flag lets the close button report whether the
 * gift was unlocked first. One shared instance is created lazily on the first call.
 */
package com.welnedor.presentation.view.viewdatacreator;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welnedor.R;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.RandArray;
import com.welnedor.util.StringUtils;

import in.myinnos.androidscratchcard.ScratchCard;

public class GiftCardAction {
    private static GiftCardAction giftCardAction = null;

    public static GiftCardAction giftCardAction() {
        if (giftCardAction == null) {
            giftCardAction = new GiftCardAction();
        }
        return giftCardAction;
    }

    public void showGiftScratchCard(final MainActivity activity, final MarketingPopupDTO dto, final String screenName, final CallBack callBack) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_gift_scratch_card, null);
        final Dialog dialog = new Dialog(activity, R.style.MaterialDialogPopup);
        // A one-element array is used because the anonymous listeners below can only capture
        // effectively final locals, yet the scratch listener must flip this flag for the close
        // listener to read.
        final boolean[] isOpen = new boolean[1];
        isOpen[0] = false;

        final ScratchCard gift_scratch_card = (ScratchCard) view.findViewById(R.id.gift_scratch_card);
        // A random element of 1 selects scratch_bg_1; any other value falls back to scratch_bg_2.
        final int randNumberId = new RandArray().getRandArrayElement();
        if (randNumberId == 1) {
            gift_scratch_card.setScratchDrawable(ContextCompat.getDrawable(activity, R.drawable.scratch_bg_1));
        } else {
            gift_scratch_card.setScratchDrawable(ContextCompat.getDrawable(activity, R.drawable.scratch_bg_2));
        }

        final ImageView ivGiftBoxLogo = (ImageView) view.findViewById(R.id.iv_gift_box_logo);
        final TextView tvGiftBoxHeader = (TextView) view.findViewById(R.id.tv_gift_box_header);
        final TextView tvGiftBoxMessage = (TextView) view.findViewById(R.id.tv_gift_box_message);
        final TextView tvGiftBoxAmount = (TextView) view.findViewById(R.id.tv_gift_box_amount);

        final TextView tvClose = (TextView) view.findViewById(R.id.close);
        final RelativeLayout rlGiftClosedHeader = (RelativeLayout) view.findViewById(R.id.rl_gift_closed_header);
        final TextView tvGiftClosedHeader = (TextView) view.findViewById(R.id.tv_gift_closed_header);
        final TextView tvGiftClosedMessage = (TextView) view.findViewById(R.id.tv_gift_closed_message);

        final RelativeLayout rlGiftOpenHeader = (RelativeLayout) view.findViewById(R.id.rl_gift_open_header);
        final TextView tvGiftOpenTitle = (TextView) view.findViewById(R.id.tv_gift_open_title);
        final TextView tvGiftOpenExpiry = (TextView) view.findViewById(R.id.tv_gift_open_expiry);
        final TextView btnGiftOpenOrderNow = (TextView) view.findViewById(R.id.btn_gift_open_order_now);

        // The dialog always opens in the closed state; only the scratch listener switches to the
        // open header.
        rlGiftClosedHeader.setVisibility(View.VISIBLE);
        rlGiftOpenHeader.setVisibility(View.GONE);

        // The logo depends only on isSuccessful, so a failed gift still gets a card to scratch,
        // showing the better-luck image underneath.
        if (dto.isSuccessful()) {
            ivGiftBoxLogo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gift_offer_success));
        } else {
            ivGiftBoxLogo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gift_better_luck));
        }

        // Header and title replace the layout's text only when non-blank; otherwise the layout
        // default stays.
        if (dto.getGiftMessage() != null) {
            if (StringUtils.isNotBlank(dto.getGiftMessage().getHeader())) {
                tvGiftBoxHeader.setText(dto.getGiftMessage().getHeader());
            }
            if (StringUtils.isNotBlank(dto.getGiftMessage().getTitle())) {
                tvGiftBoxMessage.setText(dto.getGiftMessage().getTitle());
            }
        }

        // The amount stays hidden unless an offer value exists, which is parsed as HTML with flag
        // 0 (legacy mode).
        tvGiftBoxAmount.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(dto.getOfferValue())) {
            tvGiftBoxAmount.setText(Html.fromHtml(dto.getOfferValue(), 0));
            tvGiftBoxAmount.setVisibility(View.VISIBLE);
        }

        // When the default message is null, the closed-header texts keep their layout visibility;
        // when it is present, each line shows only if non-blank.
        if (dto.getDefaultMessage() != null) {
            tvGiftClosedHeader.setVisibility(View.GONE);
            if (StringUtils.isNotBlank(dto.getDefaultMessage().getHeader())) {
                tvGiftClosedHeader.setText(dto.getDefaultMessage().getHeader());
                tvGiftClosedHeader.setVisibility(View.VISIBLE);
            }

            tvGiftClosedMessage.setVisibility(View.GONE);
            if (StringUtils.isNotBlank(dto.getDefaultMessage().getTitle())) {
                tvGiftClosedMessage.setText(dto.getDefaultMessage().getTitle());
                tvGiftClosedMessage.setVisibility(View.VISIBLE);
            }
        }

        if (dto.getGiftMessage() != null && StringUtils.isNotBlank(dto.getGiftMessage().getSubTitle())) {
            tvGiftOpenTitle.setText(dto.getGiftMessage().getSubTitle());
        }

        // Expiry shows only for a successful gift with a non-blank expiry, e.g. "Gift Card Expiry:
        // " followed by the DTO value.
        tvGiftOpenExpiry.setVisibility(View.GONE);
        if (dto.isSuccessful() && StringUtils.isNotBlank(dto.getExpiry())) {
            tvGiftOpenExpiry.setText(String.format("Gift Card Expiry: %s", dto.getExpiry()));
            tvGiftOpenExpiry.setVisibility(View.VISIBLE);
        }

        btnGiftOpenOrderNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Reads the gift message title only when present, since the setup above treats
                // the gift message as optional.
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(activity,
                        "Clicked", "order now", screenName, dto.getGiftMessage() != null ? dto.getGiftMessage().getTitle() : null);
            }
        });

        gift_scratch_card.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float visiblePercent) {
                // Reveal the gift once more than 40% of the card has been scratched
                double temp = visiblePercent;
                if (temp > 0.40) {
                    isOpen[0] = true;
                    scratchCard.setVisibility(View.GONE);
                    rlGiftClosedHeader.setVisibility(View.GONE);
                    rlGiftOpenHeader.setVisibility(View.VISIBLE);
                    // The confirmation is keyed by the gift creation id; success is forwarded to
                    // the caller's callback if one was given, and a failure produces no callback
                    // at all.
                    AppUtility.getBeanFactory().getUserManager().getGiftConfirmation(dto.getGiftCreationId(), new CallBack() {
                        @Override
                        public void onSuccess(Object e) {
                            if (callBack != null) {
                                callBack.onSuccess(e);
                            }
                        }

                        @Override
                        public void onFailure(AuthenticationRestError e) {

                        }
                    });
                    // This event is logged as soon as the threshold is crossed, without waiting
                    // for the confirmation response.
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(activity,
                            "Clicked", "gift unlocked", screenName, dto.getGiftMessage() != null ? dto.getGiftMessage().getTitle() : null);
                }
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // For example, scratching past 40% and then tapping close logs "after unlock";
                // closing an unscratched card logs "before unlock".
                if (isOpen[0]) {
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(activity,
                            "Clicked", "dismiss gift card", screenName, "after unlock");
                } else {
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(activity,
                            "Clicked", "dismiss gift card", screenName, "before unlock");
                }
            }
        });

        dialog.setContentView(view);
        // With cancelable set, back or an outside tap closes the dialog without going through
        // tvClose, so no dismiss event is logged in that case.
        dialog.setCancelable(true);
        // Showing a dialog on an activity that is finishing can fail because its window is going
        // away.
        if (!activity.isFinishing())
            dialog.show();
    }
}

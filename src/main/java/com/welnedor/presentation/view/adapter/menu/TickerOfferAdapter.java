/*
 * Feeds a ViewPager with one card per MarketingPopupDTO in the list given at construction. Each
 * page is inflated fresh in instantiateItem, filled from its DTO, added to the container and
 * returned as its own key. isViewFromObject matches that key by identity, and destroyItem removes
 * it. A tap on a card with a CTA goes through handleDeepLink, which puts the CTA in the app's
 * shared state and asks MainActivity to route, then logs a click event. The close button reports
 * through the UserActionListener.
 */
package com.welnedor.presentation.view.adapter.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.welnedor.R;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.DeepLinkingDTO;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

/*
 * @desc to show ticker offers.
 * */

public class TickerOfferAdapter extends PagerAdapter {

    /**
     * Used for inflation, image loading and routing; image loading and routing are skipped when it
     * is null.
     */
    private MainActivity mainActivity;
    private UserActionListener userActionListener;
    private List<MarketingPopupDTO> tickerOfferList;

    public TickerOfferAdapter(MainActivity mainActivity, List<MarketingPopupDTO> tickerOfferList, UserActionListener userActionListener) {
        this.mainActivity = mainActivity;
        this.userActionListener = userActionListener;
        this.tickerOfferList = tickerOfferList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the page view itself, so it can be cast and
        // removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A list that CollectionUtils.isNotEmpty rejects yields zero pages, so the pager asks
        // instantiateItem for no position at all.
        return CollectionUtils.isNotEmpty(tickerOfferList) ? tickerOfferList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Does nothing without an activity or a CTA. The CTA is written to the shared state first
     * because deepLinkingRouting takes no argument, so the stored DTO is what carries the target
     * to it.
     */
    public void handleDeepLink(MarketingPopupDTO tickerOffer) {
        if (mainActivity != null) {
            if (tickerOffer.getCta() != null) {
                DeepLinkingDTO deepLinkingDTO = tickerOffer.getCta();
                AppUtility.getSharedState().setDeepLinkingDTO(deepLinkingDTO);
                mainActivity.deepLinkingRouting();
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mainActivity).inflate(R.layout.view_ticker_offer_item, parent, false);
        MarketingPopupDTO tickerOffer = tickerOfferList.get(position);
        RelativeLayout rlParent = layout.findViewById(R.id.rl_to_parent);
        TextView tvMessage = layout.findViewById(R.id.tv_to_message);
        TextView tvTerms = layout.findViewById(R.id.tv_to_t_and_c);
        TextView btnCta = layout.findViewById(R.id.btn_to_cta);
        TextView toClose = layout.findViewById(R.id.to_close);
        ImageView ivLogo = layout.findViewById(R.id.iv_to_logo);

        if (mainActivity != null) {
            // With a header image URL, Glide shows the default offer drawable as placeholder and
            // on error, and loads a quarter-size thumbnail first; without one the default drawable
            // is set directly.
            if (StringUtils.isNotBlank(tickerOffer.getHeaderImage())) {
                GlideApp.with(mainActivity).load(tickerOffer.getHeaderImage())
                        .error(R.drawable.ic_dflt_offer)
                        .placeholder(R.drawable.ic_dflt_offer)
                        .thumbnail(.25f).into(ivLogo);
            } else {
                ivLogo.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.ic_dflt_offer));
            }
        }
        // A blank title leaves the layout's own text in tvMessage.
        if (StringUtils.isNotBlank(tickerOffer.getTitle())) {
            tvMessage.setText(tickerOffer.getTitle());
        }
        // Terms and the CTA label start hidden and are shown only when their text is not blank, so
        // a card with neither shows just the logo and title.
        tvTerms.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(tickerOffer.getSubtitle())) {
            tvTerms.setText(tickerOffer.getSubtitle());
            tvTerms.setVisibility(View.VISIBLE);
        }
        btnCta.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(tickerOffer.getCtaText())) {
            btnCta.setText(tickerOffer.getCtaText());
            btnCta.setVisibility(View.VISIBLE);
        }
        // The whole card is clickable only when a CTA exists; otherwise its click listener is
        // cleared.
        if (tickerOffer.getCta() != null) {
            rlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleDeepLink(tickerOffer);
                    // Logged after routing, with the fixed labels "Clicked" and "ticker offer".
                    CleverEventPushUtility.getCleverEventPushUtility().
                            triggerClickedEvent(mainActivity, "Clicked", "ticker offer");
                }
            });
        } else {
            rlParent.setOnClickListener(null);
        }

        toClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userActionListener != null) {
                    // Closing is reported as onConfirm; with a null listener the button does
                    // nothing.
                    userActionListener.onConfirm();
                }
            }
        });
        parent.addView(layout);
        return layout;
    }
}

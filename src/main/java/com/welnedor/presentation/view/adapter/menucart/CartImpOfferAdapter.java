/*
 * Shows cart offers in a recycler view, each row with an offer image and subtitle, and can turn
 * the final row into a "see more" entry. onBindViewHolder hides both the offer layout and the
 * see-more layout, then shows one of them, so a recycled row never shows both. The list and the
 * see-more flag come from the constructor and can be swapped later through setValues, which
 * rebinds every row. Tapping anywhere on a row, offer or see-more alike, opens the promo code
 * screen for the cart controller and logs a click event.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.payment.PromoCodeFragment;
import com.welnedor.presentation.viewcontroller.CartViewController;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

public class CartImpOfferAdapter extends RecyclerView.Adapter<CartImpOfferAdapter.CartImpOfferViewHolder> {
    /**
     * Declared without a type argument, so each entry is cast to MarketingPopupDTO on bind.
     * setValues replaces the list, and getItemCount treats null as empty.
     */
    public List bankOfferList;
    MainActivity mParentActivity;
    CartViewController cartViewController;
    /**
     * Read on every bind, so a new value passed through setValues takes effect once the rows are
     * rebound.
     */
    private boolean seeMore;

    @Override
    public void onBindViewHolder(CartImpOfferViewHolder holder, int position) {
        // The cast happens before the see-more check, so even the see-more row needs a
        // MarketingPopupDTO at its position.
        MarketingPopupDTO marketingPopupDTO = (MarketingPopupDTO) bankOfferList.get(position);
        holder.rlCartImpOfferItem.setVisibility(View.GONE);
        holder.rlCartImpOfferSeeMore.setVisibility(View.GONE);
        // With seeMore set, the last row shows the "see more" entry instead of an offer
        if (seeMore && position == bankOfferList.size() - 1) {
            holder.rlCartImpOfferSeeMore.setVisibility(View.VISIBLE);
        } else {
            holder.rlCartImpOfferItem.setVisibility(View.VISIBLE);
            if(StringUtils.isNotBlank(marketingPopupDTO.getSubtitle())) {
                holder.tvCartImpOffer.setText(marketingPopupDTO.getSubtitle());
            }

            // Without an activity, no image load is started.
            if(mParentActivity != null) {
                // Glide shows the default banner while loading and on error, and loads a
                // quarter-size thumbnail alongside the full image.
                GlideApp.with(mParentActivity)
                        .load(marketingPopupDTO.getHeaderImage())
                        .error(R.drawable.img_banner_default)
                        .placeholder(R.drawable.img_banner_default)
                        .thumbnail(0.25f)
                        .into(holder.ivCartImpOffer);
            }
        }
    }

    @Override
    public CartImpOfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout parameters on the XML root are not applied.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_cart_imp_offer_item, null);
        return new CartImpOfferViewHolder(rootView);
    }

    public CartImpOfferAdapter(MainActivity mParentActivity, List<MarketingPopupDTO> bankOfferList, CartViewController cartViewController, boolean seeMore) {
        this.mParentActivity = mParentActivity;
        this.bankOfferList = bankOfferList;
        this.cartViewController = cartViewController;
        this.seeMore = seeMore;
    }

    @Override
    public int getItemCount() {
        // A null list, which setValues can install, counts as zero rows.
        if (this.bankOfferList != null) {
            return this.bankOfferList.size();
        }
        return 0;
    }

    /**
     * Replaces both the list and the flag, then rebinds every row. For example, four offers with
     * seeMore true draw three offer rows and one see-more row.
     */
    public void setValues(List<MarketingPopupDTO> bankOfferList, boolean seeMore) {
        this.bankOfferList = bankOfferList;
        this.seeMore = seeMore;
        notifyDataSetChanged();
    }

    public class CartImpOfferViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout rlCartImpOfferItem;
        public final RelativeLayout rlCartImpOfferSeeMore;
        public final ImageView ivCartImpOffer;
        public final TextView tvCartImpOffer;

        public CartImpOfferViewHolder(View view) {
            super(view);

            RelativeLayout rlCartImpOfferParent = (RelativeLayout) view.findViewById(R.id.rl_imp_offer_parent);
            rlCartImpOfferItem = (RelativeLayout) view.findViewById(R.id.rl_cart_imp_offer_item);
            rlCartImpOfferSeeMore = (RelativeLayout) view.findViewById(R.id.rl_cart_imp_offer_see_more);
            ivCartImpOffer = (ImageView) view.findViewById(R.id.iv_cart_imp_offer);
            tvCartImpOffer = (TextView) view.findViewById(R.id.tv_cart_imp_offer);

            // The listener sits on the parent layout, so the same action runs for offer rows and
            // the see-more row. It uses the activity and controller the adapter holds at the
            // moment of the tap.
            rlCartImpOfferParent.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PromoCodeFragment promoCodeFragment = new PromoCodeFragment();
                    promoCodeFragment.setCartViewController(cartViewController, false);
                    mParentActivity.showFragment(promoCodeFragment, PromoCodeFragment.TAG);

                    // Logs a "Clicked" event labelled "see more offer" on every tap, including
                    // taps on offer rows.
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "see more offer");

                }
            });
        }
    }
}

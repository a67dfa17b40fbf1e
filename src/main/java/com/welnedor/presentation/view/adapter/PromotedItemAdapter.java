/*
 * Shows marketing popup items in a RecyclerView with three layouts: an image card, a text card
 * with title, description and call-to-action, and a prime club banner. getItemViewType turns each
 * item's banner media type and popup type into a code, onCreateViewHolder turns that code into a
 * holder class, and onBindViewHolder picks its binding by the holder's class. Image and text cards
 * report taps through the OnCTAClickListener given at construction. The prime banner handles its
 * own taps by logging a click event and opening FreshClubPDP in the parent activity.
 */
package com.welnedor.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.BannerMediaType;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.data.models.response.WidgetDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.navbar.FreshClubPDP;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.glide.GlideApp;

import java.util.ArrayList;

public class PromotedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the constructor argument, which may be null; getItemCount then reports zero
     * rows, so no other method reads the list.
     */
    private ArrayList<MarketingPopupDTO> values = new ArrayList<>();
    private MainActivity mParentActivity;
    private OnCTAClickListener itemClickListener;

    // Listener for CTA clicks
    public interface OnCTAClickListener {
        /**
         * Receives the tapped item and the adapter position captured when that item was bound.
         */
        void onCTAClicked(MarketingPopupDTO marketingPopupDTO, int position);
    }

    public PromotedItemAdapter(MainActivity parentActivity, ArrayList<MarketingPopupDTO> values, OnCTAClickListener listener) {
        this.mParentActivity = parentActivity;
        this.values = values;
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (values != null) ? values.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's media type, and for PLAIN also its popup type, decide the code: 1 for the
        // image card, 2 for the text card, 5 for GIF and 6 for the prime banner.
        MarketingPopupDTO dto = values.get(position);
        int viewType = 0;
        // An item without a media type gets the default branch's plain layout, as a switch on a
        // null enum would throw.
        if (dto.getBannerMediaType() == null) {
            return 2;
        }
        switch (dto.getBannerMediaType()) {
            case PLAIN:
                // The popup type is matched ignoring case, so "prime_subscribed" also gives 6; a
                // null or other popup type falls to the text card.
                if (dto.getPopupType() != null && (dto.getPopupType().equalsIgnoreCase("PRIME_SUBSCRIBED") || dto.getPopupType().equalsIgnoreCase("PRIME_NON_SUBSCRIBED"))) {
                    viewType = 6; // Prime sticky banner
                } else {
                    viewType = 2;
                }
                break;
            // Code 5 has no case in onCreateViewHolder, so GIF items are shown as text cards
            // through its default branch.
            case GIF:
                viewType = 5;
                break;
            case IMAGE:
            // These three media types share the image card; binding then varies only for VIDEO and
            // IMAGE.
            case VIDEO:
            case YOUTUBE:
                viewType = 1;
                break;
            default:
                viewType = 2;
                break;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MarketingPopupDTO marketingPopupDTO = values.get(position);

        // Binding dispatches on the holder's class rather than on the view-type code, so code 5
        // items bind as text cards.
        if (holder instanceof ImageViewHolder) {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.itemClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The source screen is set before the listener runs, so whatever the listener
                    // opens sees "ORDER".
                    mParentActivity.setSourceScreen("ORDER");
                    // The card is disabled for one second and re-enabled by a posted runnable, so
                    // a quick double tap reaches the listener only once; the first tap still goes
                    // to the listener at once.
                    imageViewHolder.itemClick.setClickable(false);
                    imageViewHolder.itemClick.setFocusable(false);
                    imageViewHolder.itemClick.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageViewHolder.itemClick.setFocusable(true);
                            imageViewHolder.itemClick.setClickable(true);
                        }
                    }, 1000);
                    itemClickListener.onCTAClicked(marketingPopupDTO, position);
                }
            });
            String imageUrl = null;
            // Stays null when the item has no header image; the load then ends on the default
            // catalog drawable, which is set as both placeholder and error image.
            imageUrl = marketingPopupDTO.getHeaderImage() == null ? imageUrl : marketingPopupDTO.getHeaderImage();
            MainActivity activity = mParentActivity;
            ImageView thumbnail = imageViewHolder.thumbnail;

            // The default catalog image shows while loading and on failure, and a quarter-size
            // version of the image loads first as a preview.
            if (null != activity)
                GlideApp.with(activity).load(imageUrl).error(R.drawable.img_catalog_default).placeholder(R.drawable.img_catalog_default).thumbnail(0.25f).into(thumbnail);
            /*Display description if promo is video, otherwise it is image. Hide description for images*/
            if (marketingPopupDTO.getBannerMediaType() == BannerMediaType.VIDEO) {
                // Video cards show the title over the image.
                imageViewHolder.descVideo.setVisibility(View.VISIBLE);
                imageViewHolder.descVideo.setText(marketingPopupDTO.getTitle());
            } else if (marketingPopupDTO.getBannerMediaType() == BannerMediaType.IMAGE) {
                // Image cards stretch the thumbnail to fill the card and hide the title text;
                // YOUTUBE items match neither branch and keep the visibility and size left on the
                // holder.
                imageViewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                imageViewHolder.descVideo.setVisibility(View.GONE);
            }
        } else if (holder instanceof PlainViewHolder) {
            final PlainViewHolder plainViewHolder = (PlainViewHolder) holder;
            // Unlike the image card, this tap is passed on without the one-second lockout.
            plainViewHolder.itemClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onCTAClicked(marketingPopupDTO, position);
                }
            });
            String imageUrl = null;
            imageUrl = marketingPopupDTO.getHeaderImage() == null ? imageUrl : marketingPopupDTO.getHeaderImage();
            MainActivity activity = mParentActivity;
            if (null != activity) {
                GlideApp.with(activity)
                        .load(imageUrl)
                        .error(R.drawable.img_catalog_default)
                        .placeholder(R.drawable.img_catalog_default)
                        .thumbnail(0.25f)
                        .into(plainViewHolder.thumbnail);
            }
            // Title and description are set on every bind; a null value leaves the field empty.
            plainViewHolder.promoTitle.setText(marketingPopupDTO.getTitle());
            String tempStr = marketingPopupDTO.getDescription();
            plainViewHolder.promoDesc.setText(tempStr);
            tempStr = marketingPopupDTO.getCtaText();
            TextView promoCTA = plainViewHolder.promoCTA;
            View conditionsApply = plainViewHolder.conditionsApply;
            // With CTA text such as "Shop now", the description takes at most 2 lines and the CTA
            // shows. Without CTA text, the description gets 3 lines and the conditions note shows
            // instead.
            if (tempStr != null) {
                plainViewHolder.promoDesc.setMaxLines(2);
                conditionsApply.setVisibility(View.GONE);
                // The CTA is made visible here, as a reused holder may have hidden it in an
                // earlier bind.
                promoCTA.setVisibility(View.VISIBLE);
                promoCTA.setText(marketingPopupDTO.getCtaText());
            } else {
                plainViewHolder.promoDesc.setMaxLines(3);
                conditionsApply.setVisibility(View.VISIBLE);
                promoCTA.setVisibility(View.GONE);
            }
        } else if (holder instanceof MenuStickyPrimeSectionHolder) {
            MenuStickyPrimeSectionHolder stickySectionHolder = (MenuStickyPrimeSectionHolder) holder;
            // Margins are reset to zero on each bind so the banner spans the full row width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            stickySectionHolder.cardParent.setLayoutParams(layoutParams);
            String tempStr = marketingPopupDTO.getDescription();
            final TextView textView = stickySectionHolder.tvClubDesc;
            textView.setText(tempStr);
            // The marker text goes into the cost field, which is hidden when there is no marker.
            tempStr = marketingPopupDTO.getMarker();
            if (tempStr != null) {
                stickySectionHolder.tvClubCost.setVisibility(View.VISIBLE);
                stickySectionHolder.tvClubCost.setText(marketingPopupDTO.getMarker());
            } else {
                stickySectionHolder.tvClubCost.setVisibility(View.GONE);
            }
            tempStr = marketingPopupDTO.getCtaText();
            if (tempStr != null) {
                stickySectionHolder.tvClubCTA.setVisibility(View.VISIBLE);
                stickySectionHolder.tvClubCTA.setText(marketingPopupDTO.getCtaText());
                // Both branches set the same club logo.
                stickySectionHolder.ivClubLogo.setImageDrawable(mParentActivity.getResources().getDrawable(R.drawable.club_image));
            } else {
                // Without a CTA, the title image moves 20 dp down and the description gets 11 dp
                // top, 21 dp right and 20 dp bottom margins, all converted to pixels by dpToPx.
                stickySectionHolder.tvClubCTA.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickySectionHolder.ivClubText.getLayoutParams();
                params.setMargins(0, AppUtility.dpToPx(20), 0, 0);
                stickySectionHolder.ivClubText.setLayoutParams(params);
                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) stickySectionHolder.tvClubDesc.getLayoutParams();
                textParams.setMargins(0, AppUtility.dpToPx(11), AppUtility.dpToPx(21), AppUtility.dpToPx(20));
                stickySectionHolder.tvClubDesc.setLayoutParams(textParams);
                stickySectionHolder.ivClubLogo.setImageDrawable(mParentActivity.getResources().getDrawable(R.drawable.club_image));
            }
            // The close control is hidden in this list.
            stickySectionHolder.tvClose.setVisibility(View.GONE);
            stickySectionHolder.tvClubCTA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", marketingPopupDTO.getCtaText(),
                            FMApplication.getContext().getResources().getString(R.string.clever_menu_catalog), "order confirmation widget");

                    // A shared prime widget is created only when none is stored yet, carrying the
                    // subscription id read from the item. parseLong throws before the screen opens
                    // if that id is null or is not a whole decimal number.
                    if (AppUtility.getSharedState().getPrimeWidgetDTO() == null) {
                        WidgetDTO widgetDTO = new WidgetDTO();
                        widgetDTO.setPrimeSubscriptionId(Long.parseLong(marketingPopupDTO.getPrimeId()));
                        AppUtility.getSharedState().setPrimeWidgetDTO(widgetDTO);
                    }
                    // The mode is set before the fragment is shown, so the new screen sees it.
                    mParentActivity.setMode("order confirmation widget");
                    mParentActivity.showFragment(new FreshClubPDP(), FreshClubPDP.TAG, 15);

                }
            });
            // Tapping elsewhere on the banner logs the same event and opens the same screen, but
            // leaves the shared prime widget untouched.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", marketingPopupDTO.getCtaText(),
                            FMApplication.getContext().getResources().getString(R.string.clever_menu_catalog), "order confirmation widget");
                    mParentActivity.setMode("order confirmation widget");
                    mParentActivity.showFragment(new FreshClubPDP(), FreshClubPDP.TAG, 15);
                }
            };
            stickySectionHolder.cardParent.setOnClickListener(onClickListener);


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the parent for their layout parameters but not attached, since
        // RecyclerView adds each row itself.
        RecyclerView.ViewHolder holder = null;
        View v = null;
        // Unknown codes, including 5, fall to the text card, so every code yields a holder.
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_promoted_contents_image, parent, false);
                holder = new ImageViewHolder(v);
                break;
            case 6:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_sticky_prime_header, parent, false);
                holder = new MenuStickyPrimeSectionHolder(v);
                break;
            case 2:
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_promoted_contents_description, parent, false);
                holder = new PlainViewHolder(v);
                break;
        }
        return holder;
    }

    /**
     * Holders look up their views once at creation; binding then only changes their content and
     * layout.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView descVideo;
        public final RelativeLayout itemClick;

        public ImageViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail_image);
            descVideo = (TextView) v.findViewById(R.id.description_video);
            itemClick = (RelativeLayout) v.findViewById(R.id.click);

        }
    }

    /**
     * Here itemClick is an ImageView, whereas the image card uses a RelativeLayout for its tap
     * target.
     */
    public class PlainViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView promoTitle;
        public final TextView promoDesc;
        public final TextView promoCTA;
        public final ImageView itemClick;
        public final TextView conditionsApply;

        public PlainViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail_image);
            promoTitle = (TextView) v.findViewById(R.id.promo_title);
            promoDesc = (TextView) v.findViewById(R.id.promo_desc);
            promoCTA = (TextView) v.findViewById(R.id.promo_cta);
            itemClick = (ImageView) v.findViewById(R.id.click);
            conditionsApply = (TextView) v.findViewById(R.id.conditions_apply);
        }
    }

    /**
     * Holds the prime banner's views, looked up once for each inflated row.
     */
    public class MenuStickyPrimeSectionHolder extends RecyclerView.ViewHolder {
        public final ImageView ivClubLogo, ivClubText;
        public final TextView tvClubDesc, tvClubCost, tvClubCTA, tvClose;
        public final CardView cardParent;

        public MenuStickyPrimeSectionHolder(View v) {
            super(v);
            ivClubLogo = (ImageView) v.findViewById(R.id.iv_logo);
            ivClubText = (ImageView) v.findViewById(R.id.iv_logo_title);
            tvClubDesc = (TextView) v.findViewById(R.id.tv_fresh_club_desc);
            tvClubCost = (TextView) v.findViewById(R.id.tv_fresh_club_cost);
            tvClubCTA = (TextView) v.findViewById(R.id.btn_get_club);
            tvClose = (TextView) v.findViewById(R.id.tv_fresh_club_close);
            cardParent = (CardView) v.findViewById(R.id.card_parent);
        }
    }
}

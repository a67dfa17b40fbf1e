/*
 * RecyclerView adapter that shows quick links as image tiles and passes taps to a listener. Each
 * bound row loads its image through Glide from the stored image base URL joined with the item's
 * bic value, using a default banner as both placeholder and error image and rounding the corners
 * by 4 dp. The click handler is attached once per holder and looks up the item by the holder's
 * current adapter position when tapped. The list passed to the constructor is kept by reference
 * and not copied.
 */
package com.welnedor.presentation.view.adapter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welnedor.R;
import com.welnedor.data.models.response.QuickLink;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

/**
 * Adapter to bind the quick link items in the menu view.
 */

public class QuickLinksAdapter extends RecyclerView.Adapter<QuickLinksAdapter.RecViewHolder> {
    /**
     * May be null or empty; getItemCount then reports no rows.
     */
    private List<QuickLink> quickLinks;
    private LayoutInflater mInflater;
    private Context mContext;
    private IQuickLinkListener mQuickLinkListener;

    public QuickLinksAdapter(Context context, List<QuickLink> quickLinks, IQuickLinkListener
            quickLinkListener) {
        this.mContext = context;

        this.mInflater = LayoutInflater.from(this.mContext);
        this.quickLinks = quickLinks;
        mQuickLinkListener = quickLinkListener;
    }

    @Override
    public int getItemCount() {

        // size is only called once CollectionUtils reports the list as non-empty; in every other
        // case the adapter reports 0 rows.
        return CollectionUtils.isNotEmpty(quickLinks) ? quickLinks.size() : 0;
    }

    @Override
    public QuickLinksAdapter.RecViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater != null) {
            View view = mInflater.inflate(R.layout.rv_quick_link_item, parent, false);
            return new QuickLinksAdapter.RecViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecViewHolder holder, int position) {
        QuickLink quickLink = quickLinks.get(position);
        // The tag is refreshed on every bind, so it always holds the position this recycled row
        // currently shows.
        holder.rlDsCategory.setTag(R.string.app_name, position);

        if (mContext != null) {
            // The URL is plain concatenation with no separator added, so a base ending in a slash
            // plus a bic of "a.png" gives base + "a.png". thumbnail(0.25f) first shows a
            // quarter-size version while the full image loads.
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(AppUtility.getBeanFactory()
                            .getSharePreferenceUtil()
                            .getImageBaseUrl() + quickLink.getBic())
                    .error(R.drawable.img_banner_default)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(AppUtility.dpToPx(4))))
                    .placeholder(R.drawable.img_banner_default)
                    .thumbnail(0.25f)
                    .into(holder.ivDsCategory);
        }
    }


    public interface IQuickLinkListener {
        void onQuickLinkItemClick(QuickLink category);
    }

    /**
     * Inner class rather than static, so its click handler can read the adapter's quickLinks list
     * and listener.
     */
    public class RecViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rlDsCategory;
        protected ImageView ivDsCategory;
        protected TextView tvDcCategory;
        protected CardView cardView;

        public RecViewHolder(View itemView) {
            super(itemView);
            this.rlDsCategory = (RelativeLayout) itemView.findViewById(R.id
                    .rl_ds_category);
            this.ivDsCategory = (ImageView) itemView.findViewById(R.id.iv_ds_category);
            this.tvDcCategory = (TextView) itemView.findViewById(R.id.tv_ds_category);
            this.cardView = (CardView) itemView.findViewById(R.id.quick_link_card);


            // Attached once when the holder is created rather than on each bind, which is why the
            // item is looked up again at click time.
            rlDsCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //getting quick link data of clicked menu item
                    int position = getAdapterPosition();
                    // NO_POSITION means the holder no longer maps to a row, for example when it is
                    // being removed, so the tap is ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    QuickLink quickLink = quickLinks.get(position);
                    mQuickLinkListener.onQuickLinkItemClick(quickLink);
                }
            });


        }
    }
}

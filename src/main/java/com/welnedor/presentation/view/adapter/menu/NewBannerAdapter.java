/*
 * Shows banner images in a RecyclerView. Each row loads its BannerDTO image URL with Glide and
 * hides its shimmer overlay only once the image is ready. Size and margins depend on how many
 * banners there are and where the row sits. Taps are passed to
 * ViewPagerItemClickInterface.onBannerClickListener along with the banner and its index. The index
 * comes from a position tag written in onBindViewHolder.
 */
package com.welnedor.presentation.view.adapter.menu;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welnedor.R;
import com.welnedor.domain.model.BannerDTO;
import com.welnedor.presentation.helper.viewpager.ViewPagerItemClickInterface;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.AppUtility;
import com.welnedor.util.ShimmerLayout;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

public class NewBannerAdapter extends RecyclerView.Adapter<NewBannerAdapter.BannerViewHolder> {
    private MainActivity mParentActivity;
    private List<BannerDTO> bannerDTOList;
    private LayoutInflater mInflater;
    private ViewPagerItemClickInterface listener;

    public NewBannerAdapter(MainActivity activity, List<BannerDTO> bannerDTOList, ViewPagerItemClickInterface listener){
        this.bannerDTOList = bannerDTOList;
        this.mParentActivity = activity;
        this.listener = listener;
        this.mInflater = LayoutInflater.from(mParentActivity);
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mInflater != null) {
            View itemView = mInflater.inflate(R.layout.view_banner_item, parent, false);
            return new BannerViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        BannerDTO item = bannerDTOList.get(position);
        // The click listener in BannerViewHolder parses this tag twice: once to fetch the banner
        // and once to pass the index.
        holder.ivBannerImage.setTag(R.string.app_name,position);
        if(mParentActivity != null) {
            GlideApp.with(mParentActivity)
                    .load(item.getImageURL())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.rlShimmer.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .thumbnail(0.25f)
                    .into(holder.ivBannerImage);
        }

        // This cast works only if base_layout's layout params are RecyclerView.LayoutParams.
        // Otherwise it throws ClassCastException.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rvRecBaseLayout.getLayoutParams();

        // A lone banner is sized to a fixed 275dp square and its margins are left unchanged. With
        // several banners, the first gets only a 10dp right margin and every later one gets 10dp
        // on both sides. With three banners, for example, each neighbouring pair ends up 20dp
        // apart.
        if (bannerDTOList.size() == 1){
            lp.height = AppUtility.dpToPx(275);
            lp.width = AppUtility.dpToPx(275);
        } else if (position == 0) {
            lp.setMargins(0,0,AppUtility.dpToPx(10),0);
        } else {
            lp.setMargins(AppUtility.dpToPx(10),0,AppUtility.dpToPx(10),0);
        }
        holder.rvRecBaseLayout.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so it must not be null.
        return bannerDTOList.size();
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public final ImageView ivBannerImage;
        public final RelativeLayout rvRecBaseLayout;
        RelativeLayout rlShimmer;

        public BannerViewHolder(View view) {
            super(view);
            ivBannerImage = view.findViewById(R.id.iv_banner_image);
            rvRecBaseLayout = view.findViewById(R.id.base_layout);
            rlShimmer = view.findViewById(R.id.rl_shimmer);
            ShimmerLayout shimmerLayout = view.findViewById(R.id.shimmer_layout);
            ivBannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The banner and the index passed to the listener both come from the same tag
                    // value.
                    listener.onBannerClickListener(bannerDTOList.get(Integer.parseInt(ivBannerImage.getTag(R.string.app_name).toString())),
                            Integer.parseInt(ivBannerImage.getTag(R.string.app_name).toString()));
                }
            });

        }
    }
}

/*
 * Shows a list of bank offers as one section of a sectioned recycler view. Each row has a title,
 * an optional subtitle, a header image loaded through Glide, and a details link. onBind fills a
 * row from the offer at its index and stores that index as a tag on the title and details views.
 * Tapping details reads the index back from the tag and passes the matching offer to the listener
 * given to the constructor, which decides how to show it. Taps less than one second apart are
 * dropped across the whole section, because the last click time is held by the section rather than
 * by each row.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.widget.sectionedrecyclerview.Section;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

public class BankOfferSection extends Section<BankOfferSection.BankOfferViewHolder> {
    private List<MarketingPopupDTO> bankOfferList;
    private OnDialogClickListener onDialogClickListener;
    private MainActivity mParentActivity;
    /**
     * Shared by every row's details listener, so a tap on any row blocks taps on all rows for the
     * next second. The starting value of zero lets the first tap through.
     */
    private long mLastClickTime = 0;

    @Override
    public BankOfferViewHolder getViewHolder(View view) {
        // Inflated with no parent, so the layout parameters on the XML root are not applied
        // against the recycler view.
        View rootView = LayoutInflater.from(view.getContext()).inflate(R.layout.rv_bank_offer_item, null);
        return new BankOfferViewHolder(rootView);
    }

    @Override
    public void onBind(BankOfferViewHolder holder, int i) {
        MarketingPopupDTO marketingPopupDTO = bankOfferList.get(i);
        holder.tvBOTitle.setTag(i);
        // A blank subtitle clears the TextView, so a recycled row does not show the subtitle of
        // an earlier offer.
        if(StringUtils.isNotBlank(marketingPopupDTO.getSubtitle())) {
            holder.tvBOSubTitle.setText(marketingPopupDTO.getSubtitle());
        } else {
            holder.tvBOSubTitle.setText("");
        }
        holder.tvBOTitle.setText(marketingPopupDTO.getTitle());
        // The details click listener reads this index back to find its offer, so it must be set
        // again each time a recycled row is bound.
        holder.tvBOViewDetails.setTag(i);
        // Without an activity, no image load is started for this row.
        if(mParentActivity != null) {
            // The default banner shows while the image loads and if it fails, and a quarter-size
            // thumbnail is requested alongside the full image.
            GlideApp.with(mParentActivity)
                    .load(marketingPopupDTO.getHeaderImage())
                    .error(R.drawable.img_banner_default)
                    .placeholder(R.drawable.img_banner_default)
                    .thumbnail(0.25f)
                    .into(holder.ivBOImage);
        }
    }

    public class BankOfferViewHolder extends RecyclerView.ViewHolder {
        private TextView tvBOSubTitle;
        private TextView tvBOTitle;
        private TextView tvBOViewDetails;
        private ImageView ivBOImage;

        public BankOfferViewHolder(View itemView) {
            super(itemView);
            tvBOSubTitle = (TextView) itemView.findViewById(R.id.tv_bo_offer_sub_title);
            tvBOTitle = (TextView) itemView.findViewById(R.id.tv_bo_offer_desc);
            tvBOViewDetails = (TextView) itemView.findViewById(R.id.tv_bo_offer_details);
            ivBOImage = (ImageView) itemView.findViewById(R.id.iv_offer_image);

            tvBOViewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // The tag set in onBind is a position in bankOfferList. For example, a row
                    // bound at index 2 opens the dialog for the third offer.
                    MarketingPopupDTO marketingPopupDTO = bankOfferList.get((Integer) tvBOViewDetails.getTag());
                    onDialogClickListener.showDialog(marketingPopupDTO);
                }
            });

        }
    }

    public BankOfferSection(List<MarketingPopupDTO> bankOfferList, MainActivity activity, OnDialogClickListener onDialogClickListener) {
        this.bankOfferList = bankOfferList;
        this.mParentActivity = activity;
        this.onDialogClickListener = onDialogClickListener;
    }


    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which is kept as given, so later
        // changes to that list show up here.
        return bankOfferList.size();
    }

    @Override
    public int getLayout() {
        return R.layout.rv_bank_offer_item;
    }


    public interface OnDialogClickListener {
        void showDialog(MarketingPopupDTO marketingPopupDTO);
    }
}

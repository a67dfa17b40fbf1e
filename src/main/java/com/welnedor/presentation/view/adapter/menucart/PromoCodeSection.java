/*
 * Supplies the coupon rows of a sectioned list. Each row shows the coupon code and long
 * description, and has an Apply button that is hidden when isFromMenu is true. Tapping Apply reads
 * the row position stored in the button's tag and passes that coupon to the listener. A tap within
 * 1000 ms of the last accepted tap on any row of this section is ignored.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.MyCouponOfferDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.widget.sectionedrecyclerview.Section;
import com.welnedor.util.AppUtility;

import java.util.List;

/**
 * Adapter class section for Offers and Promo code.
 */

public class PromoCodeSection extends Section<PromoCodeSection.PromoCodeViewHolder> {


    private List<MyCouponOfferDTO> couponOfferDTOList;
    private MainActivity mParentActivity;
    private OnItemClickListener onItemClickListener;
    /**
     * Time of the last accepted Apply tap, taken from elapsedRealtime and shared by all holders of
     * this section; it starts at 0.
     */
    private long mLastClickTime;
    private boolean isFromMenu;

    public PromoCodeSection(List<MyCouponOfferDTO> couponOfferDTOList, MainActivity mainActivity, OnItemClickListener onItemClickListener,boolean isFromMenu) {
        this.couponOfferDTOList = couponOfferDTOList;
        this.mParentActivity = mainActivity;
        this.onItemClickListener = onItemClickListener;
        this.isFromMenu=isFromMenu;
    }

    @Override
    public int getItemCount() {
        // The list must not be null; PromoBankOfferAdapter creates this section only with a
        // non-empty list.
        return couponOfferDTOList.size();
    }

    @Override
    public int getLayout() {
        return R.layout.rv_promocode_item;
    }

    @Override
    public PromoCodeSection.PromoCodeViewHolder getViewHolder(View view) {
        // The view passed in is not used; a new row layout is inflated on each call.
        return new PromoCodeSection.PromoCodeViewHolder(LayoutInflater.from(view.getContext()).inflate(R.layout.rv_promocode_item, null));
    }

    @Override
    public void onBind(PromoCodeViewHolder holder, int position) {
        MyCouponOfferDTO couponOffer = couponOfferDTOList.get(position);
        // Visibility is reset to visible before the isFromMenu check because a recycled holder may
        // have had the button hidden.
        holder.tvApplyCoupon.setVisibility(View.VISIBLE);
        if(isFromMenu)
            holder.tvApplyCoupon.setVisibility(View.GONE);
        holder.tvCouponTitle.setTag(position);
        // The position is kept in the tag because the click listener is attached once per holder
        // and reads the current row from it.
        holder.tvApplyCoupon.setTag(position);
        holder.tvCouponTitle.setText(couponOffer.getCode());
        holder.tvCouponDesc.setText(couponOffer.getLongDescription());
        WindowManager.LayoutParams linearParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The row fills the width, with 15 dp margins at left, right and bottom and none on top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(linearParams);
        layoutParams.setMargins(AppUtility.dpToPx(15), AppUtility.dpToPx(0), AppUtility.dpToPx(15), AppUtility.dpToPx(15));
        holder.rlParent.setLayoutParams(layoutParams);
        // Height is then fixed at 82 dp on the params just assigned, overriding the wrap-content
        // height.
        holder.rlParent.getLayoutParams().height = AppUtility.dpToPx(82);
    }

    public interface OnItemClickListener {
        void onItemClicked(MyCouponOfferDTO couponsOfferDTO);
    }

    public class PromoCodeViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCouponTitle;
        private TextView tvCouponDesc;
        private TextView tvApplyCoupon;
        private RelativeLayout rlParent;


        public PromoCodeViewHolder(View itemView) {
            super(itemView);
            tvCouponTitle = itemView.findViewById(R.id.tv_coupon_title);
            tvCouponDesc = itemView.findViewById(R.id.tv_coupon_desc);
            tvApplyCoupon = itemView.findViewById(R.id.tv_coupon_apply);
            rlParent = itemView.findViewById(R.id.promo_item_parent);

            tvApplyCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Preventing multiple clicks, using threshold of 1 second
                    if (SystemClock.elapsedRealtime() - getOuterSection().mLastClickTime < 1000) {
                        return;
                    }
                    getOuterSection().mLastClickTime = SystemClock.elapsedRealtime();
                    // The tag set in onBind selects the coupon, so the listener gets the item
                    // bound to this holder most recently.
                    getOuterSection().onItemClickListener.onItemClicked(getOuterSection().couponOfferDTOList.get(((int) tvApplyCoupon.getTag())));
                }
            });
        }

        private PromoCodeSection getOuterSection() {
            return PromoCodeSection.this;
        }
    }


}

/*
 * Builds a sectioned offers list: a "AVAILABLE COUPONS" header plus a coupon section when coupons
 * exist, then an "OFFERS" header plus a bank offer section when offers exist. A null or empty list
 * adds nothing, so the adapter holds zero, two or four sections, with coupons always first.
 */
package com.welnedor.presentation.view.adapter.menucart;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.data.models.response.MyCouponOfferDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.navbar.FaqHeaderSection;
import com.welnedor.presentation.view.widget.sectionedrecyclerview.SectionedRecyclerAdapter;

import java.util.List;

/**
 * Adapter to show offers and coupons section inside promotional offer
 */

public class PromoBankOfferAdapter extends SectionedRecyclerAdapter<RecyclerView.ViewHolder> {

    public PromoBankOfferAdapter(List<MyCouponOfferDTO> couponOfferDTOList, List<MarketingPopupDTO> offersList, MainActivity mainActivity, PromoCodeSection.OnItemClickListener onItemClickListener, BankOfferSection.OnDialogClickListener onDialogClickListener,boolean isFromMenu) {
        super(mainActivity);

        if (couponOfferDTOList != null && couponOfferDTOList.size() > 0) {
            addSection(new FaqHeaderSection("AVAILABLE COUPONS"));
            // isFromMenu goes only to the coupon section, where it hides the Apply button.
            addSection(new PromoCodeSection(couponOfferDTOList, mainActivity, onItemClickListener,isFromMenu));
        }

        if (offersList != null && offersList.size() > 0) {
            addSection(new FaqHeaderSection("OFFERS"));
            addSection(new BankOfferSection(offersList, mainActivity, onDialogClickListener));
        }
    }

}

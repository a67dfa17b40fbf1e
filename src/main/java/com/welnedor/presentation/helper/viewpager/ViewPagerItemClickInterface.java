/*
 * Callback contract with three click events: a banner tapped at a given position, a
 * CustomCollection entry chosen, and a club close action.
 */
package com.welnedor.presentation.helper.viewpager;

import com.welnedor.domain.model.BannerDTO;
import com.welnedor.domain.model.CustomCollection;

public interface ViewPagerItemClickInterface {

    void onBannerClickListener(BannerDTO bannerDTO, int position);

    void onOtherBrandCL(CustomCollection customCollection);

    void onClubCloseClickListener();
}

/*
 * Supplies ViewPager pages, one per gift entry in the list given to the constructor. Each page
 * shows the gift's expiry and opens a scratch card when tapped. instantiateItem inflates and
 * attaches a page and returns that view as the page key, which isViewFromObject compares and
 * destroyItem removes. When a scratch card reports success, the owning fragment is asked to reload
 * its history. A failure does nothing here.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.welnedor.R;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.navbar.NavBarGiftFragment;
import com.welnedor.presentation.view.viewdatacreator.GiftCardAction;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;

import java.util.List;

public class NavBarActiveGiftAdapter extends PagerAdapter {
    private MainActivity mParentActivity;
    private LayoutInflater inflater;
    private NavBarGiftFragment navBarGiftFragment;
    /**
     * Backs every page; the reference is kept as given, and a null list yields zero pages through
     * getCount.
     */
    private List<MarketingPopupDTO> nonExpired;

    public NavBarActiveGiftAdapter(NavBarGiftFragment navBarGiftFragment,MainActivity mParentActivity, List<MarketingPopupDTO> nonExpired) {
        this.nonExpired=nonExpired;

        this.mParentActivity=mParentActivity;
        this.navBarGiftFragment = navBarGiftFragment;
        inflater = LayoutInflater.from(mParentActivity);

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of 0, so the pager creates no pages and nonExpired is
        // never indexed.
        return CollectionUtils.isNotEmpty(nonExpired)?nonExpired.size():0;
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        // Inflated with attachToRoot false because the page is added to the container explicitly
        // below; the cast expects the layout's root to be a LinearLayout.
        View myImageLayout = (LinearLayout) inflater.inflate(R.layout.rv_item_nav_bar_active_gift, view, false);
        TextView giftExpiry=(TextView)myImageLayout.findViewById(R.id.tv_active_gift_expiry);
        RelativeLayout holder=(RelativeLayout)myImageLayout.findViewById(R.id.rl_active_gift_parent);
        MarketingPopupDTO popUpData=nonExpired.get(position);
        // The expiry label is set only for a non-blank expiry; otherwise the layout's own text
        // stays.
        if(StringUtils.isNotBlank(popUpData.getExpiry()))
            giftExpiry.setText(String.format("Expiry: %s",popUpData.getExpiry()));
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the list at click time using the position captured when
                // the page was built. On success the fragment reloads through getHistoryAPICall;
                // on failure nothing is shown.
                GiftCardAction.giftCardAction().showGiftScratchCard(mParentActivity,nonExpired.get(position), "gift card", new CallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        navBarGiftFragment.getHistoryAPICall();
                    }

                    @Override
                    public void onFailure(AuthenticationRestError authenticationRestError) {

                    }
                });
                // The click event is pushed on every tap, right after the scratch card is
                // requested and whatever its outcome.
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity,"Clicked","unlock gift","gift card");
            }
        });
        // The page must be attached to the container before it is returned.
        view.addView(myImageLayout);
        return myImageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key is the view itself, so identity equality is the match.
        return view.equals(o);
    }
}

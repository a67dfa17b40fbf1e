/*
 * Lists FAQ entries as titled rows and, when a row is tapped, fetches that entry's full content
 * and opens it in a new FaqFragment. The isOrderFaq flag, fixed at construction, picks which FAQ
 * manager request runs. Both requests hand back a FaqDto, which is passed to the fragment under
 * the "faq_type" argument key. Taps are throttled through mLastClickTime, which all rows of the
 * adapter share, so a second tap on any row within one second is dropped.
 */
package com.welnedor.presentation.view.adapter;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.FaqDto;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.navbar.FaqFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;

import java.util.List;

/**
 * Adapter class for FAQ screen
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

    private List<FaqDto> faqList;
    private MainActivity mParentActivity;
    /**
     * Chosen once per adapter: true sends taps to getOrderFaqs, false sends them to getFaqDetails.
     */
    private boolean isOrderFaq;
    /**
     * Elapsed realtime of the last accepted tap on any row; it starts at 0, so the first tap
     * passes unless the device booted less than a second ago.
     */
    private long mLastClickTime;
    /**
     * Compared against the current time in both success callbacks; a response arriving within one
     * second of this value is discarded.
     */
    private long mLastBtnClickTime = 0;

    public class FaqViewHolder extends RecyclerView.ViewHolder {

        private TextView arrow, faqTitle;
        private RelativeLayout faqParent;

        /**
         * Looks up the row views once and attaches one click listener per holder; the listener
         * reads the holder's adapter position at tap time, so it follows whichever item the holder
         * is bound to after recycling.
         */
        public FaqViewHolder(View view) {
            super(view);
            arrow = (TextView) view.findViewById(R.id.faq_arrow);
            faqTitle = (TextView) view.findViewById(R.id.tv_faq_title);
            faqParent = (RelativeLayout) view.findViewById(R.id.faq_parent);
            faqParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FaqDto faqItem = faqList.get(getAdapterPosition());
                    // Debounce: with an accepted tap at 5000 ms, a tap at 5600 ms (600 < 1000)
                    // returns early, while one at 6200 ms goes through and becomes the new
                    // reference time; the item is read before this check.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                        return;
                    }
                    // Recorded before the request starts, so repeated taps during a slow response
                    // are also dropped within the window.
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if (isOrderFaq) {
                        // The entry id is sent as a string and the callback runs later with the
                        // response; the click event below is pushed straight away without waiting
                        // for it.
                        AppUtility.getBeanFactory().getFaqManager().getOrderFaqs(String.valueOf(faqItem.getId()), new CallBack() {
                            // A failed request is ignored: no fragment opens and the tap is not
                            // retried.
                            @Override
                            public void onFailure(AuthenticationRestError error) {

                            }

                            @Override
                            public void onSuccess(Object object) {
                                if (SystemClock.elapsedRealtime() - mLastBtnClickTime < 1000){
                                    return;
                                }
                                // The response is cast to FaqDto, so the manager must deliver that
                                // type here.
                                FaqDto faqType = (FaqDto) object;
                                FaqFragment faqFragment = new FaqFragment();
                                Bundle bundle = new Bundle();
                                // Passing the DTO as a Serializable argument lets the fragment
                                // rebuild it from its arguments.
                                bundle.putSerializable("faq_type", faqType);
                                faqFragment.setArguments(bundle);
                                mParentActivity.showFragment(faqFragment, FaqFragment.TAG);
                            }
                        });
                        // Logged with the row's text as the clicked label and an empty extra
                        // field.
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", faqItem.getText(), "");
                    } else {
                        // Same flow as the order branch, differing only in the manager request
                        // that fetches the content.
                        AppUtility.getBeanFactory().getFaqManager().getFaqDetails(String.valueOf(faqItem.getId()), new CallBack() {
                            @Override
                            public void onFailure(AuthenticationRestError error) {
                            }

                            @Override
                            public void onSuccess(Object object) {
                            	if (SystemClock.elapsedRealtime() - mLastBtnClickTime < 1000){
                            		return;
                             	}
                                FaqDto faqType = (FaqDto) object;
                                FaqFragment faqFragment = new FaqFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("faq_type", faqType);
                                faqFragment.setArguments(bundle);
                                mParentActivity.showFragment(faqFragment, FaqFragment.TAG);
                            }
                        });
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", faqItem.getText(), "");
                    }
                }
            });
        }
    }

    /**
     * The list is kept by reference, so later changes to it show only after the adapter is
     * notified of them.
     */
    public FaqAdapter(List<FaqDto> faqList, MainActivity parentActivity, boolean isOrderFaq) {
        this.faqList = faqList;
        this.mParentActivity = parentActivity;
        this.isOrderFaq = isOrderFaq;
    }

    @Override
    public FaqAdapter.FaqViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // Rows come from recycler_view_faq_item, inflated without a parent.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_faq_item, null);

        return new FaqViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FaqAdapter.FaqViewHolder holder,
                                 int position) {
        // Only the title is bound here; the tap listener reads the item again from faqList.
        FaqDto faqItem = faqList.get(position);
        holder.faqTitle.setText(faqItem.getText());
    }

    @Override
    public int getItemCount() {
        return faqList.size();
    }
}

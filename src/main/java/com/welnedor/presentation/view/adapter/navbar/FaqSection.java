/*
 * Lists FAQ entries as one section of a sectioned RecyclerView and, on tap, fetches the full entry
 * and opens it in a FaqFragment. onBind stores each row's position as the tag of its clickable
 * parent, and the click listener set up once in the holder reads that tag back to find the FaqDto.
 * The isOrderFaq flag given at construction decides whether the lookup goes through getOrderFaqs
 * or getFaqDetails. Either way the result is wrapped in a Bundle under "faq_type" and shown
 * through the parent activity, and a "Clicked" event carrying the entry text and screenName is
 * pushed.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.FaqDto;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.navbar.FaqFragment;
import com.welnedor.presentation.view.widget.sectionedrecyclerview.Section;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;

import java.util.List;

public class FaqSection extends Section<FaqSection.FaqViewHolder> {

    private long mLastBtnClickTime = 0;

    private List<FaqDto> faqList;
    private MainActivity mParentActivity;
    private boolean isOrderFaq;
    private String screenName;
    /**
     * Elapsed-realtime of the last accepted tap. It is a field of the section rather than of the
     * holder, so it throttles taps across every row of this section.
     */
    private long mLastClickTime;

    @Override
    public FaqViewHolder getViewHolder(View view) {
        // The passed view only supplies a Context; a fresh recycler_view_faq_item layout is
        // inflated, and that new view is what the holder wraps.
        view = LayoutInflater.from(view.getContext()).inflate(R.layout.recycler_view_faq_item, null);
        return new FaqViewHolder(view);

    }

    @Override
    public void onBind(FaqViewHolder faqViewHolder, final int position) {
        FaqDto faq = faqList.get(position);
        // The position is stored as the tag so the listener, created once per holder, can find the
        // entry for whichever row the holder currently shows.
        faqViewHolder.faqParent.setTag(position);
        faqViewHolder.faqTitle.setText(faq.getText());

    }

    public FaqSection(List<FaqDto> faqList, MainActivity activity, String screenName, boolean isorderFaq) {
        this.faqList = faqList;
        this.mParentActivity = activity;
        this.isOrderFaq = isorderFaq;
        this.screenName = screenName;
    }

    @Override
    public int getItemCount() {
        return faqList.size();
    }

    @Override
    public int getLayout() {
        return R.layout.recycler_view_faq_item;
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout faqParent;
        private TextView faqTitle;


        public FaqViewHolder(View itemView) {
            super(itemView);

            faqTitle = itemView.findViewById(R.id.tv_faq_title);
            faqParent = itemView.findViewById(R.id.faq_parent);
            faqParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read back through toString and parseInt. It is only set in
                    // onBind, so this depends on the row having been bound before it is tapped.
                    FaqDto faq = faqList.get(Integer.parseInt(faqParent.getTag().toString()));
                    // Taps less than 1000 ms after the last accepted one are dropped. With a tap
                    // accepted at 5000, a tap at 5600 (600 ms later) returns, and one at 6100
                    // (1100 ms later) goes ahead. Because mLastClickTime moves only on an accepted
                    // tap, the gap is measured from that tap.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (isOrderFaq) {

                        // The id is sent as a string, and the callback receives the result as an
                        // Object that is cast to FaqDto.
                        AppUtility.getBeanFactory().getFaqManager().getOrderFaqs(String.valueOf(faq.getId()), new CallBack() {
                            @Override
                            public void onSuccess(Object object) {
                                if (SystemClock.elapsedRealtime() - mLastBtnClickTime < 1000) {
                                    return;
                                }
                                FaqDto faqDto = (FaqDto) object;
                                FaqFragment faqFragment = new FaqFragment();
                                Bundle args = new Bundle();
                                // The fetched FaqDto travels to FaqFragment as a Serializable
                                // argument under the "faq_type" key.
                                args.putSerializable("faq_type", faqDto);
                                faqFragment.setArguments(args);
                                mParentActivity.showFragment(faqFragment, FaqFragment.TAG);
                            }

                            @Override
                            public void onFailure(AuthenticationRestError error) {

                            }
                        });
                        // The event is pushed right after the request starts, so it is recorded
                        // whether or not the fetch later succeeds.
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", faq.getText(), screenName);


                    } else {

                        // This branch follows the same flow as the order branch and differs only
                        // in the manager method used to fetch the entry.
                        AppUtility.getBeanFactory().getFaqManager().getFaqDetails(String.valueOf(faq.getId()), new CallBack() {
                            @Override
                            public void onSuccess(Object object) {
                                if (SystemClock.elapsedRealtime() - mLastBtnClickTime < 1000) {
                                    return;
                                }
                                FaqDto faqDto = (FaqDto) object;
                                FaqFragment faqFragment = new FaqFragment();
                                Bundle args = new Bundle();
                                args.putSerializable("faq_type", faqDto);
                                faqFragment.setArguments(args);
                                mParentActivity.showFragment(faqFragment, FaqFragment.TAG);
                            }

                            @Override
                            public void onFailure(AuthenticationRestError error) {

                            }
                        });
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", faq.getText(), screenName);


                    }
                }
            });
        }


    }
}

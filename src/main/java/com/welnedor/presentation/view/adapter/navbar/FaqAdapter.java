/*
 * Lists FAQ titles and, when one is tapped, fetches its full entry and opens it in a FaqFragment.
 * The isOrderFaq flag, fixed at construction, picks between the order-FAQ and general-FAQ lookups
 * on FaqManager. Both paths pass the returned FaqDto to the fragment under the "faq_type" key and
 * send a click event tagged with screenName. The tap-throttle timestamp lives on the adapter, so
 * every row shares it.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {
    List<FaqDto> faqList;
    MainActivity mParentActivity;
    boolean isOrderFaq;
    String screenName;
    /**
     * Timestamps in SystemClock.elapsedRealtime milliseconds. Both fields start at zero, so a
     * first tap passes the one-second check.
     */
    long mLastClickTime, mLastBtnClickTime = 0;

    public FaqAdapter(List<FaqDto> faqList, MainActivity parentActivity, String screenName, boolean isOrderFaq) {
        this.faqList = faqList;
        this.mParentActivity = parentActivity;
        this.isOrderFaq = isOrderFaq;
        this.screenName = screenName;
    }

    @NonNull
    @Override
    public FaqViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_faq_item, null);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FaqViewHolder holder, int position) {
        final FaqDto faqItem = faqList.get(position);
        holder.faqTitle.setText(faqItem.getText());
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list view rather than an exception.
        return faqList != null ? faqList.size() : 0;
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder {
        private TextView faqTitle;
        private RelativeLayout faqParent;

        public FaqViewHolder(View itemView) {
            super(itemView);
            faqTitle = itemView.findViewById(R.id.tv_faq_title);
            faqParent = itemView.findViewById(R.id.faq_parent);
            // The listener is attached once per holder and looks up its row by adapter position at
            // tap time, because the holder is reused for different positions.
            faqParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final FaqDto faqItem = faqList.get(getAdapterPosition());

                    // Ignore taps within a second of the previous one
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if (isOrderFaq) {
                        // The id is sent as a string. The success result is cast to FaqDto, so the
                        // manager must deliver that type.
                        AppUtility.getBeanFactory().getFaqManager().getOrderFaqs(String.valueOf(faqItem.getId()), new CallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                if (SystemClock.elapsedRealtime() - mLastBtnClickTime < 1000) {
                                    return;
                                }
                                final FaqDto faqDto = (FaqDto) result;
                                FaqFragment faqFragment = new FaqFragment();
                                Bundle bundle = new Bundle();
                                // The fragment reads the fetched FaqDto back from its arguments
                                // under "faq_type", and showFragment displays it under
                                // FaqFragment.TAG.
                                bundle.putSerializable("faq_type", faqDto);
                                faqFragment.setArguments(bundle);
                                mParentActivity.showFragment(faqFragment, FaqFragment.TAG);
                            }

                            @Override
                            public void onFailure(AuthenticationRestError authenticationRestError) {

                            }
                        });
                        // The click event is sent right after the request call returns, whether or
                        // not the lookup later succeeds.
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", faqItem.getText(), screenName);
                    } else {
                        // General FAQs use getFaqDetails but otherwise follow the same steps as
                        // the order branch.
                        AppUtility.getBeanFactory().getFaqManager().getFaqDetails(String.valueOf(faqItem.getId()), new CallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                if (SystemClock.elapsedRealtime() - mLastBtnClickTime < 1000) {
                                    return;
                                }
                                final FaqDto faqDto = (FaqDto) result;
                                FaqFragment faqFragment = new FaqFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("faq_type", faqDto);
                                faqFragment.setArguments(bundle);
                                mParentActivity.showFragment(faqFragment, FaqFragment.TAG);
                            }

                            @Override
                            public void onFailure(AuthenticationRestError authenticationRestError) {

                            }
                        });
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", faqItem.getText(), screenName);
                    }
                }
            });
        }
    }

}

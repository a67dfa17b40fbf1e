/*
 * Turns a plain View click into a call on OnItemClickListener that also passes the LinearLayout
 * fixed at construction, so one handler gets both that layout and the view that was clicked.
 */
package com.welnedor.presentation.view.widget;

import android.view.View;
import android.widget.LinearLayout;

public class RatingCustomClickListener implements View.OnClickListener {

    public final LinearLayout linearLayout;
    public final OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClicked(LinearLayout linearLayout, View view);
    }

    public RatingCustomClickListener(LinearLayout linearLayout, OnItemClickListener onItemClickListener) {
        this.linearLayout = linearLayout;
        this.onItemClickListener = onItemClickListener;
    }

    @Override public void onClick(View v) {
        onItemClickListener.onItemClicked(linearLayout, v);
    }
}

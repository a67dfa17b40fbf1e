package com.welnedor.presentation.view.widget.sectionedrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of a sectioned list; the adapter inflates getLayout, wraps the view with
 * getViewHolder, and binds section-relative positions.
 */
public abstract class Section<VH extends RecyclerView.ViewHolder> {

    /*  Section metadata  */
    public abstract int getLayout();

    /*  View Holder Factory  */
    public abstract VH getViewHolder(View view);

    /*  View Holder binding  */
    public abstract void onBind(VH view, int position);

    /*  Number of items in section  */
    public abstract int getItemCount();

}

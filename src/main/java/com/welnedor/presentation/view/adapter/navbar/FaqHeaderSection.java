/*
 * Supplies a single header row showing a fixed string for a sectioned FAQ list. The Section base
 * asks this class for the layout, a view holder and the item count. getItemCount returns 1, and
 * onBind ignores position and always sets the same text.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.presentation.view.widget.sectionedrecyclerview.Section;

public class FaqHeaderSection extends Section<FaqHeaderSection.FaqHeader> {

    /**
     * The header text, set once in the constructor and shown unchanged on every bind.
     */
    private String faqDto;

    public FaqHeaderSection(String faqItem) {
        this.faqDto = faqItem;

    }

    @Override
    public int getLayout() {
        return R.layout.recycler_view_faq_header_item;
    }

    @Override
    public FaqHeader getViewHolder(View itemView) {
        // A fresh copy of the header layout is inflated here, and itemView supplies only the
        // Context.
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.recycler_view_faq_header_item, null);
        return new FaqHeader(view);
    }

    @Override
    public void onBind(@NonNull FaqHeaderSection.FaqHeader holder, int position) {
        holder.faqHeader.setText(faqDto);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class FaqHeader extends RecyclerView.ViewHolder {
        private TextView faqHeader;

        public FaqHeader(View itemView) {
            super(itemView);
            faqHeader = itemView.findViewById(R.id.tv_faq_title);
        }
    }

}

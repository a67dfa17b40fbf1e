/*
 * Shows a row of string tabs and highlights the one whose index equals selectedItem, where -1
 * means none is highlighted. A tap passes the position and title to OnItemClickListener but does
 * not change the highlight. The caller has to call setSelectedItem, which stores the index and
 * rebinds every row. Item ids and view types both equal the position.
 */
package com.welnedor.presentation.view.adapter.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;

import java.util.ArrayList;

public class NewTabAdapter extends RecyclerView.Adapter<NewTabAdapter.TabViewHolder> {

    private ArrayList<String> tabList;
    private Context mActivity;
    private LayoutInflater mInflater;
    private OnItemClickListener itemClickListener;
    /**
     * -1 never matches a bound position, so no tab is highlighted until setSelectedItem is called.
     */
    private int selectedItem = -1;

    public interface OnItemClickListener {
        void OnItemClickListener(int position, String item);
    }

    public NewTabAdapter(Context activity, ArrayList<String> tabList, OnItemClickListener itemClickListener){
        this.mActivity = activity;
        if(mActivity != null) {
            // The inflater stays null when no context is given.
            this.mInflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.itemClickListener = itemClickListener;
        this.tabList = tabList;
        // This is paired with getItemId returning the position, so each id is simply the tab's
        // index.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mInflater != null) {
            View itemView = mInflater.inflate(R.layout.view_new_tab_item, parent, false);
            return new TabViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        // The selected tab shows its selector in dark text at 18sp. The other tabs use INVISIBLE
        // rather than GONE, which keeps the selector's space so the layout does not shift, and
        // show lighter text at 14sp.
        if(selectedItem == position) {
            holder.selector.setVisibility(View.VISIBLE);
            int textColorActive = FMApplication.getContext().getResources().getColor(R.color.color_code_4a4a4a);
            holder.tabTitle.setTextColor(textColorActive);
            holder.tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        }
        else {
            holder.selector.setVisibility(View.INVISIBLE);
            int textColorActive = FMApplication.getContext().getResources().getColor(R.color.color_code_9b9b9b);
            holder.tabTitle.setTextColor(textColorActive);
            holder.tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }
        // The title is lower-cased first and then passed through AppUtility.camelCase.
        holder.tabTitle.setText(AppUtility.camelCase(tabList.get(position).toLowerCase()));
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.baselayout.getLayoutParams();
        // The first tab has no left margin, while later tabs add 10dp. Every tab gets a 15dp right
        // margin and a 10dp bottom margin.
        if (position == 0) {
            lp.setMargins(0,0,AppUtility.dpToPx(15),AppUtility.dpToPx(10));
        } else {
            lp.setMargins(AppUtility.dpToPx(10),0,AppUtility.dpToPx(15),AppUtility.dpToPx(10));
        }
        holder.baselayout.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return tabList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder created for one tab is never rebound
        // to a different position.
        return position;
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {

        public final TextView tabTitle;
        public final RelativeLayout baselayout;
        public final View selector;

        public TabViewHolder(View view) {
            super(view);
            tabTitle = view.findViewById(R.id.tv_tab_title);
            baselayout = view.findViewById(R.id.base_tab_layout);
            selector = view.findViewById(R.id.view_selector);
            baselayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are ignored for an empty list or a holder with no position. An
                    // IndexOutOfBoundsException from a list that shrank after binding is caught
                    // and dropped.
                    try {
                        if (CollectionUtils.isNotEmpty(tabList)) {
                            final int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                itemClickListener.OnItemClickListener(getAdapterPosition(), tabList.get(position));
                            }
                        }
                    } catch (IndexOutOfBoundsException iobe) {
                    }
                }
            });

        }
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        // All rows are rebound so the old and new tabs both restyle.
        notifyDataSetChanged();
    }
}

/*
 * Lists plain text lines in a recycler view, one per row, binding the string at each row's
 * position into the row's title text view. The inflater comes from the context given to the
 * constructor, so it is only set when that context is not null.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;

import java.util.List;

public class BankOfferTCSAdapter extends RecyclerView.Adapter<BankOfferTCSAdapter.TCSViewHolder> {
    private LayoutInflater mInflater = null;
    private Context mActivity;
    private List<String> arrayList;

    @Override
    public void onBindViewHolder(TCSViewHolder holder, int position) {
        String tcsText = arrayList.get(position);
        holder.title.setText(tcsText);
    }

    @Override
    public TCSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = null;

        // Rows are inflated only with the inflater obtained in the constructor. With a null
        // context, no view holder is built.
        if (mInflater != null) {
            convertView = mInflater.inflate(R.layout.rv_bank_tcs_item, parent, false);
            return new TCSViewHolder(convertView);
        }

        return null;
    }

    public BankOfferTCSAdapter(Context activity, List<String> arrList) {
        this.mActivity = activity;
        if(mActivity != null) {
            mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.arrayList = arrList;
    }

    @Override
    public int getItemCount() {
        // The count reads the list passed to the constructor, which is kept as given.
        return arrayList.size();
    }

    public class TCSViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public TCSViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_tcs_title);
        }
    }

}

/*
 * Shows each tax entry of a list as one line of text in a RecyclerView. The adapter keeps the list
 * it is given and reads it on every bind, so changes to that list appear only after the owner
 * notifies the adapter. The view holder only caches the single label view.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.TaxDTO;
import com.welnedor.util.AppUtility;

import java.util.List;

public class TaxAdapter extends RecyclerView.Adapter<TaxAdapter.TaxViewHolder> {

    private final List<TaxDTO> taxList;

    public TaxAdapter(List<TaxDTO> taxList) {
        this.taxList = taxList;
    }

    @NonNull
    @Override
    public TaxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        @SuppressLint("InflateParams") final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_taxes_item, null);
        return new TaxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaxViewHolder holder, int position) {

        final TaxDTO taxDTO = taxList.get(position);
        // The label is "message - amount", with the amount turned into a plain decimal string and
        // never exponent notation before the rupee helper adds its symbol. For example, message
        // "GST" and amount 12.50 give "GST - " followed by the helper's result for "12.50".
        String taxValue=taxDTO.getMessage()+" - "+ AppUtility.addRuppeSymbolWithOutSpace(taxDTO.getAmount().toPlainString());
        holder.taxName.setText(taxValue);

    }

    @Override
    public int getItemCount() {
        return taxList.size();
    }

    public class TaxViewHolder extends RecyclerView.ViewHolder {
        private TextView taxName;

        public TaxViewHolder(View convertView) {
            super(convertView);
            taxName = convertView.findViewById(R.id.tv_tax_name);
        }
    }
}

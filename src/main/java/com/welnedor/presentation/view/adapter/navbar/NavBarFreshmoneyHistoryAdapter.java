/*
 * Shows wallet transaction history rows. Each row has a message, a creation time, a signed amount,
 * a transaction-type badge and, for non-debit entries with an expiry, an expiry line. The
 * transaction type string decides the amount's sign, the badge background and whether the expiry
 * line appears. Dates use a new SimpleDateFormat for each call, with the default locale and time
 * zone.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.FreshmoneyHistoryDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.AppUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NavBarFreshmoneyHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The empty initial list is replaced by the constructor argument, which may be null;
     * getItemCount handles that case.
     */
    private ArrayList<FreshmoneyHistoryDTO> values = new ArrayList<>();
    private MainActivity mParentActivity;

    public NavBarFreshmoneyHistoryAdapter(MainActivity context, ArrayList<FreshmoneyHistoryDTO> cartItems)
    {
        this.mParentActivity = context;
        this.values = cartItems;
    }

    private String getFormatedDate(Date date) {
        // Two-digit day, month and year, then a 12-hour clock with the AM/PM marker attached
        // without a space. A new formatter on each call avoids sharing SimpleDateFormat's mutable
        // state.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy hh:mma");
        return formatter.format(date);
    }
    
    @Override
    public int getItemCount()
    {
        return (values != null ) ? values.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        FreshmoneyHistoryDTO model = values.get(position);

        FreshmoneyHistoryHolder historyHolder = (FreshmoneyHistoryHolder) holder;
        String message = model.getMessage();
        historyHolder.message.setText(message);
        String createdAt = getFormatedDate(model.getCreatedAt());
        historyHolder.time.setText(createdAt);
        Date currentDate= new Date();
        Date expiryDate = model.getExpiryDate();
        // This prefixed text is what the row finally displays for the creation time.
        historyHolder.time.setText("Created at: "+ getFormatedDate(model.getCreatedAt()));
        TextView fm_expiry = historyHolder.fm_expiry_amount;
       // Expiry is shown only when a date exists and the type does not contain "DEBIT". The match
       // is a case-sensitive substring test, and the type must be non-null.
       if(expiryDate != null&&!model.getTransactionType().contains("DEBIT"))
        {
            fm_expiry.setVisibility(View.VISIBLE);
            // Compared with the time of binding: a past date reads "Expired on", and a date equal
            // to or after now reads "Expires on".
            if(expiryDate.before(currentDate)){
               fm_expiry.setText("Expired on: "+getFormatedDate(model.getExpiryDate()));
           }else {
               fm_expiry.setText("Expires on: "+getFormatedDate(model.getExpiryDate()));
           }
        }else {
            fm_expiry.setVisibility(View.GONE);
        }
        String type = model.getTransactionType();
        TextView fm_type = historyHolder.type;
        fm_type.setText(type);

        // An exact, case-insensitive "DEBIT" gets a minus sign and the red badge. Any other type,
        // including one that merely contains DEBIT, gets a plus sign and the other drawable.
        if(model.getTransactionType().equalsIgnoreCase("DEBIT")){
            historyHolder.amount.setText("-"+AppUtility.addRuppeSymbolWithOutSpace(model.getAmount().toString()));
            fm_type.setBackground(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.curved_corner_red));
        }else{
            historyHolder.amount.setText("+"+AppUtility.addRuppeSymbolWithOutSpace(model.getAmount().toString()));
            fm_type.setBackground(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.curved_corner_21bf54));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against the
        // RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_freshmoney_history, null);

        FreshmoneyHistoryHolder historyHolder = new FreshmoneyHistoryHolder(itemView);
        return historyHolder;
    }

    /**
     * Caches the row's text views once per holder; onBindViewHolder casts every holder to this
     * type, the only one the adapter creates.
     */
    public class FreshmoneyHistoryHolder extends RecyclerView.ViewHolder
    {
        public final TextView message;
        public final TextView amount;
        public final TextView time;
        public final TextView type;
        public final TextView fm_expiry_amount;

        public FreshmoneyHistoryHolder(View view)
        {
            super(view);
            this.message = (TextView) view.findViewById(R.id.fm_history_message);
            this.amount = (TextView) view.findViewById(R.id.fm_history_amount);
            this.time = (TextView) view.findViewById(R.id.fm_history_time);
            this.type = (TextView) view.findViewById(R.id.fm_history_type);
            this.fm_expiry_amount = (TextView) view.findViewById(R.id.fm_expiry_time);

        }

    }

}

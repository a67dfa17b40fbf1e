/*
 * Runs Places SDK autocomplete for a typed string, with results biased toward a rectangle, and
 * shows the predictions as rows followed by one trailing footer row. getFilter starts an
 * asynchronous request. On success, the predictions are converted to PlaceAutoComplete items and
 * the callback either replaces or clears mResultList, then rebinds the list. mResultList stays
 * null until the first successful response, and the adapter reports zero rows until then. After
 * that there is always one extra footer row, which shows an error layout when the list is empty. A
 * tap on a prediction hands the whole list and its position to PlaceAutoCompleteInterface.
 */
package com.welnedor.presentation.view.adapter.search;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.util.CollectionUtils;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Iterator;

public class AutoCompleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AutoCompleteAdapter";

    /**
     * Null before the first response. It is replaced by reference on non-empty results and cleared
     * in place on empty ones, so once set it never returns to null.
     */
    private ArrayList<PlaceAutoComplete> mResultList;
    private Context mContext;
    /**
     * Read each time a request is built, so setmBounds affects only later queries.
     */
    private LatLngBounds mBounds;
    private PlaceAutoCompleteInterface mPlaceClickInterface;
    public final PlacesClient placesClient;

    public void setmBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    public AutoCompleteAdapter(Context cx, PlacesClient placesClient, LatLngBounds bounds,
                               PlaceAutoCompleteInterface placeAutoCompleteInterface) {
        mContext = cx;
        this.placesClient = placesClient;
        setmBounds(bounds);
        mPlaceClickInterface = placeAutoCompleteInterface;
    }

    /**
     * Asynchronous; an empty response passes an empty list to the callback; on failure the
     * callback is never called, so the list shown stays as it was.
     */
    private void getAutoComplete(String filter, final OnSearchSuccess onSearchSuccess) {
        // Each call builds a fresh request with the query text and the current bounds as the
        // location bias.
        FindAutocompletePredictionsRequest.Builder builder = FindAutocompletePredictionsRequest.builder().
                setQuery(filter).
                setLocationBias(getLocationBias());
        // Returns at once; the listeners below run later on completion.
        Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(builder.build());
        task.addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
            @Override
            public void onSuccess(FindAutocompletePredictionsResponse findAutocompletePredictionsResponse) {
                // A null response or an empty prediction list reports an empty list rather than
                // skipping the callback.
                if (findAutocompletePredictionsResponse != null &&
                        CollectionUtils.isNotEmpty(findAutocompletePredictionsResponse.getAutocompletePredictions())) {
                    Iterator<AutocompletePrediction> iterator = findAutocompletePredictionsResponse.getAutocompletePredictions().iterator();
                    int count = findAutocompletePredictionsResponse.getAutocompletePredictions().size();
                    ArrayList<PlaceAutoComplete> resultList = new ArrayList<>(count);
                    while (iterator.hasNext()) {
                        AutocompletePrediction prediction = iterator.next();
                        String placeId = prediction.getPlaceId();
                        // Passing null as the style returns the text without highlight spans.
                        SpannableString primary = prediction.getPrimaryText(null);
                        SpannableString secondary = prediction.getSecondaryText(null);
                        // Predictions keep their response order. The primary text becomes
                        // placeAddress1 and the secondary text becomes placeAddress2.
                        PlaceAutoComplete item = new PlaceAutoComplete(placeId, primary, secondary);
                        resultList.add(item);
                    }
                    onSearchSuccess.onSuccess(resultList);
                } else {
                    onSearchSuccess.onSuccess(new ArrayList<PlaceAutoComplete>());
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();
            }
        });
        task.addOnCompleteListener(new OnCompleteListener<FindAutocompletePredictionsResponse>() {
            @Override
            public void onComplete(@NonNull Task<FindAutocompletePredictionsResponse> task) {
            }
        });
    }

    @Nullable
    private RectangularBounds getBounds() {
        // Wraps the current mBounds; since RectangularBounds is a LocationBias, getLocationBias
        // returns it unchanged.
        return RectangularBounds.newInstance(mBounds);
    }

    /**
     * Empties the list in place without notifying, so mResultList stays non-null and the footer
     * row remains. getFilter makes the notify call itself after calling this.
     */
    public void clearList() {
        if (mResultList != null && mResultList.size() > 0) {
            mResultList.clear();
        }
    }

    @Nullable
    private LocationBias getLocationBias() {
        return getBounds();
    }

    public void getFilter(String constraint) {
        getAutoComplete(constraint, new OnSearchSuccess() {
            @Override
            public void onSuccess(ArrayList<PlaceAutoComplete> resultList) {
                // Example: three predictions replace the list and the adapter shows four rows.
                // Zero predictions clear the list, leaving one footer row with its error layout
                // visible.
                if (CollectionUtils.isNotEmpty(resultList)) {
                    mResultList = resultList;
                    notifyDataSetChanged();
                } else {
                    clearList();
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Valid only for positions below the list size; the footer position has no item behind it.
     */
    public PlaceAutoComplete getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer.
        return mResultList != null ? mResultList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three results, positions 0 to 2 are type 0 (prediction) and position 3 is
        // type 1 (footer).
        return position < mResultList.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PredictionHolder) {
            ((PredictionHolder) holder).addressTitle.setText(mResultList.get(position).getPlaceAddress1());
            ((PredictionHolder) holder).addressLine.setText(mResultList.get(position).getPlaceAddress2());
        } else if (holder instanceof PoweredByGoogle) {
            // The footer's error layout is visible only when there are no predictions.
            if (mResultList.size() > 0) {
                ((PoweredByGoogle) holder).mErrorLayout.setVisibility(View.GONE);
            } else {
                ((PoweredByGoogle) holder).mErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Inflates through the adapter's own context instead of the parent's, with the parent
        // passed as root but not attached.
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (viewType == 0) {
            view = vi.inflate(R.layout.recycler_view_search_location_item, parent, false);
            holder = new PredictionHolder(view);
        } else {
            view = vi.inflate(R.layout.recycler_view_powered_by_google, parent, false);
            holder = new PoweredByGoogle(view);
        }
        return holder;
    }

    public class PredictionHolder extends RecyclerView.ViewHolder {
        private TextView addressTitle;
        private TextView addressLine;
        private RelativeLayout mPredictionLayout;

        public PredictionHolder(View itemView) {
            super(itemView);
            addressTitle = itemView.findViewById(R.id.address_title);
            addressLine = itemView.findViewById(R.id.full_address);
            mPredictionLayout = itemView.findViewById(R.id.rl_address);

            // The click listener is set once per holder, so it reads the current list and position
            // at tap time rather than at bind time.
            mPredictionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is disabled on tap and re-enabled 1000 ms later, so a quick second
                    // tap within that window is ignored.
                    mPredictionLayout.setClickable(false);
                    mPredictionLayout.setFocusable(false);
                    mPredictionLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPredictionLayout.setFocusable(true);
                            mPredictionLayout.setClickable(true);
                        }
                    }, 1000);
                    // Receives the whole result list, not just the tapped item.
                    mPlaceClickInterface.onPlaceClick(mResultList, getAdapterPosition());
                }
            });
        }
    }

    public static class PoweredByGoogle extends RecyclerView.ViewHolder {
        private RelativeLayout mErrorLayout;

        public PoweredByGoogle(View view) {
            super(view);
            mErrorLayout = view.findViewById(R.id.rl_error);
        }
    }

    /**
     * A non-static inner class, so instances can only be created through an adapter instance; each
     * getter returns its CharSequence as a String.
     */
    public class PlaceAutoComplete {
        private CharSequence placeId;
        private CharSequence placeAddress1;
        private CharSequence placeAddress2;

        public PlaceAutoComplete(CharSequence placeId, CharSequence placeAddress1, CharSequence placeAddress2) {
            this.placeId = placeId;
            this.placeAddress1 = placeAddress1;
            this.placeAddress2 = placeAddress2;
        }

        public String getPlaceAddress1() {
            return placeAddress1.toString();
        }

        public String getPlaceAddress2() {
            return placeAddress2.toString();
        }

        public String getPlaceId() {
            return placeId.toString();
        }
    }

    public interface PlaceAutoCompleteInterface {
        void onPlaceClick(ArrayList<PlaceAutoComplete> addressList, int position);
    }

    public interface OnSearchSuccess {
        void onSuccess(ArrayList<PlaceAutoComplete> results);
    }
}

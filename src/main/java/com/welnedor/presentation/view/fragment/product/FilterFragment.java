/*
 * Shows a filter list over the product menu, with a bottom button whose label reports how many
 * dishes the current selection matches. The list comes from setFilterList, which must be called
 * before the view is created, and the adapter is given the shared multi-filter map. Each change
 * reported through onFilterChanged runs FilteredDataAction again over the shared products map and
 * shows a progress bar until the callback arrives. The callback then updates the label, the button
 * background and isFilterClickable. Reset and apply end in OnReloadClickListener callbacks, so the
 * host must set that listener first.
 */
package com.welnedor.presentation.view.fragment.product;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.FilterDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.view.adapter.menucart.FilterAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.FilteredDataAction;
import com.welnedor.presentation.view.widget.CustomRelativeLayout;
import com.welnedor.util.AppUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/*
* Filter Screen Fragment Page
* */
public class FilterFragment extends BaseFragment implements View.OnClickListener, FilterAdapter.OnFilterChangedListener {
    public static final String TAG = FilterFragment.class.getName();
    public static final String TAG_ScreenName = "Filter";

    private RecyclerView rvFilters;
    /**
     * Supplied by the host through setFilterList; setAdapter passes it to the adapter as it is.
     */
    private ArrayList<FilterDTO> filterList;
    private FilterAdapter filterAdapter;
    private OnReloadClickListener reloadClickListener;
    private TextView viewDishes;
    private CustomRelativeLayout rlBottomButton;
    private ProgressBar progress;
    /**
     * Gates the bottom button; it is false while the last count was zero, and taps are then
     * ignored.
     */
    private boolean isFilterClickable = false;

    /* Fragment implementation */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        initIds(view);
        return view;
    }

    private void initIds(View view) {
        rvFilters = view.findViewById(R.id.rv_menu);
        rvFilters.setLayoutManager(new LinearLayoutManager(mParentActivity));
        TextView txtLeftButton = view.findViewById(R.id.reset);
        TextView txtCloseButton = view.findViewById(R.id.close);
        RelativeLayout relativeLayout = view.findViewById(R.id.parentlyt);
        viewDishes = view.findViewById(R.id.tv_filter_view_dishes);
        progress = view.findViewById(R.id.pb_filter_progress);

        viewDishes.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);

        relativeLayout.setOnClickListener(this);
        txtCloseButton.setOnClickListener(this);
        txtLeftButton.setOnClickListener(this);
        rlBottomButton = view.findViewById(R.id.rl_filter_bottom_button);
        rlBottomButton.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.rectangle_gradient_orange_button_theme));
        rlBottomButton.setOnClickListener(this);
        setAdapter();
        // When getFilterCount is positive, a getFilterCountValue of zero shows the no-match text,
        // swaps in the grey background and blocks the button, and any other value goes into the
        // apply label. Otherwise the button stays usable and the view-all label shows
        // getFilterCountValue.
        if (FilteredDataAction.getFilteredDataAction().getFilterCount() > 0) {

            if (FilteredDataAction.getFilteredDataAction().getFilterCountValue() == 0) {
                viewDishes.setText(getString(R.string.no_matching_dishes));
                rlBottomButton.setBackground(mParentActivity.getResources().getDrawable(R.drawable.rectangle_a4afb6));
                isFilterClickable = false;
                viewDishes.setSelected(false);
            } else {

                viewDishes.setText(String.format(getString(R.string.apply_dishes), FilteredDataAction.getFilteredDataAction().getFilterCountValue()));
                isFilterClickable = true;
                viewDishes.setSelected(true);
            }
        } else {
            isFilterClickable = true;
            viewDishes.setSelected(true);
            viewDishes.setText(String.format(getString(R.string.view_all_dishes), FilteredDataAction.getFilteredDataAction().getFilterCountValue()));
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) txtCloseButton.getLayoutParams();

        // set the top margin to 30% of the screen height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mParentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, on a screen 2000 pixels tall the close button gets a 600-pixel top margin.
        lp.setMargins(0, (int) (displayMetrics.heightPixels * 0.3), 0, 0);

        // set the LayoutParams on the TextView.
        txtCloseButton.setLayoutParams(lp);
    }

    private void setAdapter() {
        filterList = getFilterList();
        // The adapter gets the map object currently held in shared state; reset replaces that map,
        // so the adapter is built again there.
        filterAdapter = new FilterAdapter(filterList, mParentActivity, this, AppUtility.getSharedState().getMultiFilterMap());
        rvFilters.setAdapter(filterAdapter);
    }

    public ArrayList<FilterDTO> getFilterList() {
        return filterList;
    }

    public void setFilterList(ArrayList<FilterDTO> filterList) {
        this.filterList = filterList;
    }

    public OnReloadClickListener getReloadClickListener() {
        return reloadClickListener;
    }

    public void setReloadClickListener(OnReloadClickListener reloadClickListener) {
        this.reloadClickListener = reloadClickListener;
    }

    /**
     * UI onClick Event
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.reset) {
            // Reset stores the fixed value 9999L as the saved food preference, then puts an empty
            // map into shared state.
            AppUtility.getBeanFactory().getSharePreferenceUtil().setSavedFoodPreference(9999L);
            AppUtility.getSharedState().setMultiFilterMap(new HashMap<>());
            // A new adapter is built around the fresh empty map from shared state.
            filterAdapter = new FilterAdapter(getFilterList(), mParentActivity, this, AppUtility.getSharedState().getMultiFilterMap());
            rvFilters.setAdapter(filterAdapter);
            // The host is told first, then onFilterChanged recounts so the label and button match
            // the cleared selection; reloadClickListener must already be set or this throws a
            // NullPointerException.
            reloadClickListener.onFilterReset();
            onFilterChanged();

        } else if (v.getId() == R.id.close || v.getId() == R.id.parentlyt) {
            mParentActivity.onBackPressed();
        } else if (v.getId() == R.id.rl_filter_bottom_button && isFilterClickable) {
            // A true result from getSelectedFilters leads to a reload and false leads to a reset;
            // either way the screen closes afterwards.
            if (filterAdapter.getSelectedFilters()) {
                reloadClickListener.onFilterReload();
            } else {
                reloadClickListener.onFilterReset();
            }
            mParentActivity.onBackPressed();
        }
    }

    @Override
    public void onFilterChanged() {
        progress.setVisibility(View.VISIBLE);
        viewDishes.setVisibility(View.GONE);
        // Called ahead of the recount; its boolean result is not used here.
        filterAdapter.getSelectedFilters();
        // The label stays hidden behind the progress bar until onDataChange runs.
        FilteredDataAction.getFilteredDataAction().getFilteredData(AppUtility.getSharedState().getProductsMap(), new FilteredDataAction.OnFilterApplied() {
            @Override
            public void onDataChange(LinkedHashMap<String, ArrayList<ProductDTO>> menuModelList, int count, int totalProduct, boolean isApplied, int filteredProducts) {

                progress.setVisibility(View.GONE);
                viewDishes.setVisibility(View.VISIBLE);
                // Explore and promo are turned off while filters are applied and turned back on
                // when none are.
                if (isApplied) {
                    AppUtility.getSharedState().setIsExploreEnabled(false);
                    AppUtility.getSharedState().setIsPromoEnabled(false);
                } else {
                    AppUtility.getSharedState().setIsExploreEnabled(true);
                    AppUtility.getSharedState().setIsPromoEnabled(true);

                }

                // A count of zero means no matches: grey button, and taps are ignored. Otherwise
                // the orange background comes back. A totalProduct of zero shows the view-all
                // label with getFilterCountValue; any other value puts count into the apply label,
                // so a count of 12 shows the apply text with 12.
                if (count == 0) {
                    viewDishes.setText(getString(R.string.no_matching_dishes));
                    rlBottomButton.setBackground(mParentActivity.getResources().getDrawable(R.drawable.rectangle_a4afb6));
                    isFilterClickable = false;
                    viewDishes.setSelected(false);
                } else {
                    rlBottomButton.setBackground(mParentActivity.getResources().getDrawable(R.drawable.rectangle_gradient_orange_button_theme));
                    if (totalProduct == 0) {
                        viewDishes.setText(String.format(getString(R.string.view_all_dishes), FilteredDataAction.getFilteredDataAction().getFilterCountValue()));
                    } else {
                        viewDishes.setText(String.format(getString(R.string.apply_dishes), count));
                    }
                    isFilterClickable = true;
                    viewDishes.setSelected(true);
                }
            }
        });

    }

    /**
     * Implemented by the host: onFilterReload runs when a selection is applied, and onFilterReset
     * runs on reset or when apply finds no selection.
     */
    public interface OnReloadClickListener {
        void onFilterReload();

        void onFilterReset();
    }

}

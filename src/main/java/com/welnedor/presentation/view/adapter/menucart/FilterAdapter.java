/*
 * Shows filter groups as rows of toggle buttons in a RecyclerView and tracks the user's picks in
 * localMultiplefilterMap, which maps a filter name to its selected value ids. Each bind reads that
 * map to mark values selected and builds one button per value. A click updates the map through
 * onSingleItemSelected or onMultiItemSelected, calls the listener, and rebinds every row. Rows
 * flagged as save-prefs add a checkbox that stores the first selected id as the saved food
 * preference. getSelectedFilters publishes the map to shared state.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.FilterDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.widget.WelneDorButton;
import com.welnedor.util.AppUtility;
import com.welnedor.util.FlowLayout;
import com.welnedor.util.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types are chosen per row by FilterDTO.isSavePrefs(): the save type gets the checkbox
     * layout, the normal type gets the plain one.
     */
    private static final int TYPE_NORMAL_ITEM = 0;
    private static final int TYPE_SAVE_ITEM = 1;
    private final ArrayList<FilterDTO> filterList;
    /**
     * Written only while a save row is bound, so it reflects the last bind of that row rather than
     * the live checkbox state.
     */
    private boolean isSavedPref = false;
    private OnFilterChangedListener onFilterChanged;
    /**
     * The current selection, keyed by filter name. A key is present only while at least one of its
     * values is selected, because both click handlers remove the key when nothing is left.
     */
    private HashMap<String, ArrayList<Long>> localMultiplefilterMap;
    /**
     * Gets the same list object per key as the local map. Additions that onMultiItemSelected makes
     * to an existing list therefore show up here too.
     */
    private HashMap<String, ArrayList<Long>> defaultMultiplefilterMap;
    /**
     * Filled from the values of every bound row and never cleared, so it keeps growing across
     * binds and rebinds.
     */
    private HashMap<Long, String> filterIdToNameMap;
    private MainActivity mainActivity;


    public FilterAdapter(ArrayList<FilterDTO> filterList, MainActivity mainActivity, OnFilterChangedListener onFilterChanged, HashMap<String, ArrayList<Long>> filterMap) {
        this.filterList = filterList;
        this.mainActivity = mainActivity;
        this.onFilterChanged = onFilterChanged;
        localMultiplefilterMap = new HashMap<>();
        defaultMultiplefilterMap = new HashMap<>();
        filterIdToNameMap = new HashMap<>();
        // Copies each id list so that later edits never touch the caller's filterMap lists.
        for (String key : filterMap.keySet()) {
            ArrayList<Long> temp = new ArrayList<>();
            for (Long i : filterMap.get(key)) {
                temp.add(i);
            }
            localMultiplefilterMap.put(key, temp);
            defaultMultiplefilterMap.put(key, temp);
        }
    }

    public HashMap<String, ArrayList<Long>> getDefaultMultiplefilterMap() {
        return defaultMultiplefilterMap;
    }

    public void setSavedPref(boolean savedPref) {
        isSavedPref = savedPref;
    }

    @Override
    public int getItemViewType(int position) {
        // A save-prefs row is detected from its DTO flag, not from its position.
        if (filterList.get(position).isSavePrefs())
            return TYPE_SAVE_ITEM;
        else
            return TYPE_NORMAL_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_NORMAL_ITEM:
                View inflate = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_view_filter_item, null);
                return new FilterViewHolder(inflate);
            case TYPE_SAVE_ITEM:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_view_filter_save_item, null);
                return new FilterSaveViewHolder(view);
            default:
                View inflate1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_view_filter_item, null);
                return new FilterViewHolder(inflate1);

        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterDTO filterDTO = filterList.get(position);
        if (holder instanceof FilterViewHolder) {
            FilterViewHolder viewHolder = (FilterViewHolder) holder;
            viewHolder.filterName.setVisibility(View.GONE);
            // A filter whose id is 2 keeps its heading hidden, and if it is not SINGLE it also
            // gets no buttons.
            if (filterDTO.getId() != 2) {
                viewHolder.filterName.setText(filterDTO.getName());
                viewHolder.filterName.setVisibility(View.VISIBLE);
            }
            viewHolder.flowLayout.removeAllViews();
            // Selection flags on the value DTOs are recomputed from the local map on every bind,
            // so the map, not the DTO, is the source of truth after a rebind.
            if (localMultiplefilterMap.containsKey(filterDTO.getName())) {
                ArrayList<Long> list = localMultiplefilterMap.get(filterDTO.getName());
                for (FilterDTO filterValueDTO : filterDTO.getValues()) {
                    if (list.contains(filterValueDTO.getId())) {
                        filterValueDTO.setSelected(true);
                    } else
                        filterValueDTO.setSelected(false);
                }
            } else {
                for (FilterDTO filterValueDTO : filterDTO.getValues())
                    filterValueDTO.setSelected(false);
            }
            // SINGLE filters allow one pick per name; any other type allows several picks.
            if (filterDTO.getType().equals(FilterDTO.Type.SINGLE))
                for (FilterDTO filterValueDTO : filterDTO.getValues()) {
                    viewHolder.flowLayout.addView(createButton(filterValueDTO, filterDTO.getName()));
                    filterIdToNameMap.put(filterValueDTO.getId(), filterValueDTO.getName());
                }
            else if (filterDTO.getId() != 2) {
                for (FilterDTO filterValueDTO : filterDTO.getValues()) {
                    viewHolder.flowLayout.addView(createMultiButton(filterValueDTO, filterDTO.getName()));
                    filterIdToNameMap.put(filterValueDTO.getId(), filterValueDTO.getName());
                }
            }
        } else if (holder instanceof FilterSaveViewHolder) {
            FilterSaveViewHolder viewHolder = (FilterSaveViewHolder) holder;
            viewHolder.filterName.setText(filterDTO.getName());
            viewHolder.flowLayout.removeAllViews();

            if (localMultiplefilterMap.containsKey(filterDTO.getName())) {
                ArrayList<Long> list = localMultiplefilterMap.get(filterDTO.getName());
                for (FilterDTO filterValueDTO : filterDTO.getValues()) {
                    // The shared saved-filter flag is set once per value, so it ends up holding
                    // the result for the last value; the preference block below sets it again
                    // anyway.
                    if (list.contains(filterValueDTO.getId())) {
                        filterValueDTO.setSelected(true);
                        AppUtility.getSharedState().setSavedFilter(true);
                    } else {
                        filterValueDTO.setSelected(false);
                        AppUtility.getSharedState().setSavedFilter(false);
                    }
                }
            } else {
                for (FilterDTO filterValueDTO : filterDTO.getValues())
                    filterValueDTO.setSelected(false);
            }

            // The preference controls show only while this filter has a selection.
            if (localMultiplefilterMap.containsKey(filterDTO.getName())) {
                viewHolder.cbFoodPref.setVisibility(View.VISIBLE);
                viewHolder.tvFoodpreftext.setVisibility(View.VISIBLE);
                viewHolder.tvFoodprefsubtext.setVisibility(View.VISIBLE);
                viewHolder.viewFoodprefSep.setVisibility(View.VISIBLE);

                // 9999 marks that no food preference is saved
                if (AppUtility.getBeanFactory().getSharePreferenceUtil().getSavedFoodPreference() == 9999L) {
                    viewHolder.cbFoodPref.setChecked(false);
                    setSavedPref(false);
                    AppUtility.getSharedState().setSavedFilter(false);
                } else {
                    // Rebinding re-saves the first selected id. For example, with the local map
                    // {"Food": [4]} and a stored preference other than 9999, the stored preference
                    // becomes 4.
                    viewHolder.cbFoodPref.setChecked(true);
                    AppUtility.getSharedState().setSavedFilter(true);
                    AppUtility.getBeanFactory().getSharePreferenceUtil().setSavedFoodPreference(localMultiplefilterMap.get(filterDTO.getName()).get(0));
                    setSavedPref(true);
                }
            } else {
                // With no selection for this filter, the shared multi-filter map is emptied and
                // the preference is reset to the 9999 marker.
                viewHolder.cbFoodPref.setVisibility(View.GONE);
                viewHolder.cbFoodPref.setChecked(false);
                HashMap<String, ArrayList<Long>> map = new HashMap<>();
                AppUtility.getSharedState().setMultiFilterMap(map);
                AppUtility.getBeanFactory().getSharePreferenceUtil().setSavedFoodPreference(9999L);
                setSavedPref(false);
                AppUtility.getSharedState().setSavedFilter(false);
                viewHolder.tvFoodpreftext.setVisibility(View.GONE);
                viewHolder.tvFoodprefsubtext.setVisibility(View.GONE);
                viewHolder.viewFoodprefSep.setVisibility(View.GONE);

            }

            // A new listener is attached on every bind after setChecked has already run, so the
            // programmatic checks above do not fire it.
            viewHolder.cbFoodPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    HashMap<String, ArrayList<Long>> ha = new HashMap<>();
                    if (buttonView.isChecked()) {
                        ArrayList<Long> list = new ArrayList<>();
                        // Checking uses the first id in this filter's local list, so it relies on
                        // the key being present, which holds only while the checkbox is visible.
                        list.add(localMultiplefilterMap.get(filterDTO.getName()).get(0));
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setSavedFoodPreference(localMultiplefilterMap.get(filterDTO.getName()).get(0));
                        ha.put(filterDTO.getName(), list);
                        AppUtility.getSharedState().setMultiFilterMap(ha);
                    } else {
                        AppUtility.getSharedState().setMultiFilterMap(ha);
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setSavedFoodPreference(9999L);
                    }
                }
            });

            if (filterDTO.getType().equals(FilterDTO.Type.SINGLE))
                for (FilterDTO filterValueDTO : filterDTO.getValues()) {
                    viewHolder.flowLayout.addView(createButton(filterValueDTO, filterDTO.getName()));
                    filterIdToNameMap.put(filterValueDTO.getId(), filterValueDTO.getName());
                }
            else {
                for (FilterDTO filterValueDTO : filterDTO.getValues()) {
                    viewHolder.flowLayout.addView(createMultiButton(filterValueDTO, filterDTO.getName()));
                    filterIdToNameMap.put(filterValueDTO.getId(), filterValueDTO.getName());
                }
            }
        }
        // Shares the accumulated id-to-name map after each bind.
        AppUtility.getSharedState().setfilterIdToName(filterIdToNameMap);
    }

    private View createButton(final FilterDTO filterDTO, final String filterName) {
        // Each value gets its own inflated view, and onBindViewHolder adds it to the FlowLayout.
        View view = mainActivity.getLayoutInflater().inflate(R.layout.recycler_view_filter_flow_item, null);
        final WelneDorButton label = (WelneDorButton) view.findViewById(R.id.filter_label);
        label.setText(filterDTO.getName());
        label.setTag(filterDTO.getId());
        label.setSelected(filterDTO.isSelected());
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (label.isSelected()) {
                    label.setSelected(false);
                    filterDTO.setSelected(false);
                    // The label, the DTO and the local map are all updated before the full rebind.
                    onSingleItemSelected((long) filterDTO.getId(), false, filterName);
                } else {
                    label.setSelected(true);
                    filterDTO.setSelected(true);
                    onSingleItemSelected((long) filterDTO.getId(), true, filterName);
                }
                // The full rebind redraws the other buttons in the group from the map, so a
                // previously selected single-choice button turns off.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private View createMultiButton(final FilterDTO filterDTO, final String filterName) {
        View view = mainActivity.getLayoutInflater().inflate(R.layout.recycler_view_filter_flow_item, null);
        final WelneDorButton label = (WelneDorButton) view.findViewById(R.id.filter_label);
        label.setText(filterDTO.getName());
        label.setTag(filterDTO.getId());
        label.setSelected(filterDTO.isSelected());
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (label.isSelected()) {
                    label.setSelected(false);
                    filterDTO.setSelected(false);
                    onMultiItemSelected(filterDTO.getId(), false, filterName);
                } else {
                    label.setSelected(true);
                    filterDTO.setSelected(true);
                    onMultiItemSelected(filterDTO.getId(), true, filterName);
                }
                // Rebuilds every row so that the save row's checkbox and visibility follow the new
                // selection.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Selecting replaces the whole list with just this id. For example, picking 5 and then 7
     * leaves [7]. Deselecting drops the key.
     */
    public void onSingleItemSelected(long id, boolean status, String filterName) {
        if (status) {
            localMultiplefilterMap.remove(filterName);
            ArrayList<Long> list = new ArrayList<>();
            list.add(id);
            localMultiplefilterMap.put(filterName, list);
        } else
            localMultiplefilterMap.remove(filterName);
        onFilterChanged.onFilterChanged();
    }

    public void onMultiItemSelected(long id, boolean status, String filterName) {
        ArrayList<Long> list;
        if (status) {
            // Reuses the existing list object, so the id is appended in place.
            if (localMultiplefilterMap.containsKey(filterName)) {
                list = localMultiplefilterMap.get(filterName);
            } else
                list = new ArrayList<>();

            list.add(id);
            localMultiplefilterMap.put(filterName, list);
        } else {
            // Deselecting assumes the key exists, which holds because only a selected button can
            // be deselected.
            list = localMultiplefilterMap.get(filterName);
            // The cast makes this remove by value rather than by index. For example, [3, 8] minus
            // 8 leaves [3]; remove(int 8) would instead treat 8 as an index.
            list.remove((Long) id);
            // Dropping the key when it is empty keeps the rule that a present key means at least
            // one selection.
            if(list.size() == 0)
                localMultiplefilterMap.remove(filterName);
        }
        onFilterChanged.onFilterChanged();
    }

    /**
     * Pushes the live map object into shared state and returns true only if at least one filter
     * has a selection.
     */
    public boolean getSelectedFilters() {
        AppUtility.getSharedState().setMultiFilterMap(localMultiplefilterMap);
        return MapUtils.isNotEmpty(localMultiplefilterMap);
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    public boolean isSavedPref() {
        return isSavedPref;
    }

    /**
     * Holds the heading and the FlowLayout into which bind adds the value buttons.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private TextView filterName;
        private FlowLayout flowLayout;

        public FilterViewHolder(View view) {
            super(view);
            filterName = (TextView) view.findViewById(R.id.filter_name);
            flowLayout = (FlowLayout) view.findViewById(R.id.fl_filter_items);
        }
    }

    /**
     * Adds the checkbox, the two texts and the separator, which bind shows or hides together.
     */
    public class FilterSaveViewHolder extends RecyclerView.ViewHolder {
        private TextView filterName;
        private FlowLayout flowLayout;
        private CheckBox cbFoodPref;
        private TextView tvFoodpreftext;
        private TextView tvFoodprefsubtext;
        private View viewFoodprefSep;

        public FilterSaveViewHolder(View view) {
            super(view);
            filterName = (TextView) view.findViewById(R.id.filter_name);
            flowLayout = (FlowLayout) view.findViewById(R.id.fl_filter_items);
            cbFoodPref = (CheckBox) view.findViewById(R.id.cb_food_pref);
            tvFoodpreftext = (TextView) view.findViewById(R.id.filter_save_food);
            tvFoodprefsubtext = (TextView) view.findViewById(R.id.filter_save_food_desc);
            viewFoodprefSep = (View) view.findViewById(R.id.view_sep);
        }
    }

    /**
     * Called after every selection change, before the rebind.
     */
    public interface OnFilterChangedListener {
        void onFilterChanged();
    }
}

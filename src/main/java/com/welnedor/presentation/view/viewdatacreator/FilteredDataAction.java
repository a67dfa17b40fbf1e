/*
 * Filters a category-to-products map by the ingredient filters held in shared state, off the main
 * thread, and passes the result to a listener. getFilteredData stores the listener and starts a
 * FetchResultantData task. The task's background step runs filterMenu, which writes filteredList
 * and the counters into fields of this singleton. Its main-thread completion then reads those same
 * fields into onDataChange. The counters returned by getFilterCountValue and getFilterCount
 * therefore reflect the latest filterMenu run.
 */
package com.welnedor.presentation.view.viewdatacreator;

import android.os.AsyncTask;

import com.welnedor.domain.model.ProductDTO;
import com.welnedor.util.AppUtility;
import com.welnedor.util.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FilteredDataAction {

    /**
     * Product ids that survive every filter group. It is reset to null at the start of filtering
     * so the first group can seed it.
     */
    private ArrayList<Long> matchingProductIds;

    private LinkedHashMap<String, ArrayList<ProductDTO>> filteredList;

    private OnFilterApplied onFilterApplied;

    private int color;

    private boolean isSelected;

    /**
     * Number of products placed into filteredList across all categories by the latest run.
     */
    private int filteredItemsCountValue = 0;
    /**
     * Number of selected filter ids that had an entry in the filter map, counted across all
     * groups.
     */
    private int filterCount = 0;
    /**
     * Maps a group key to the filter ids selected in that group; groups with no ids are removed
     * before filtering.
     */
    private HashMap<String, ArrayList<Long>> multiFilterMap;

    public static FilteredDataAction filteredDataAction = null;

    public FilteredDataAction() {
        matchingProductIds = new ArrayList<>();
    }

    public static FilteredDataAction getFilteredDataAction() {
        if (filteredDataAction == null) {
            filteredDataAction = new FilteredDataAction();
        }
        return filteredDataAction;
    }

    public int getFilterCountValue() {
        return filteredItemsCountValue;
    }

    public int getFilterCount() {
        return filterCount;
    }

    public void getFilteredData(LinkedHashMap<String, ArrayList<ProductDTO>> linkedHashMap, OnFilterApplied listener) {
        onFilterApplied = listener;
        new FetchResultantData(linkedHashMap).execute();
    }

    public interface OnFilterApplied {
        void onDataChange(LinkedHashMap<String, ArrayList<ProductDTO>> map,
                          int count, int multiCount, boolean isSelected, int sortColour);
    }

    /**
     * Within one group, the ingredient product lists of its ids are joined with duplicates kept;
     * across groups, the results are intersected. Example: groups A=[1,2] and B=[3], with
     * filterMap 1→[10,11], 2→[11,12], 3→[11,13]. A yields [10,11,11,12]; retaining against B's
     * [11,13] leaves [11,11]. Only product 11 survives, and filterCount ends at 3.
     */
    private void filterMenu(LinkedHashMap<String, ArrayList<ProductDTO>> linkedHashMap) {
        filteredList = new LinkedHashMap<>();
        filteredItemsCountValue = 0;
        multiFilterMap = AppUtility.getSharedState().getMultiFilterMap();

        // Removes empty groups from the map returned by getMultiFilterMap, so an empty selection
        // is not intersected and does not wipe out every product.
        Iterator<Map.Entry<String, ArrayList<Long>>> iterator = multiFilterMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<Long>> entry = iterator.next();
            if (entry.getValue().size() == 0) {
                iterator.remove();
            }
        }
        if (MapUtils.isNotEmpty(multiFilterMap)) {
            filterCount = 0;
            matchingProductIds = null;
            isSelected = true;
            ArrayList<Long> ingredientIds;
            HashMap<Long, ArrayList<Long>> filterMap = AppUtility.getSharedState().getFilterMap();
            for (ArrayList<Long> ids : multiFilterMap.values()) {
                ingredientIds = new ArrayList<>();
                for (Long id : ids) {
                    // An id with no filterMap entry adds nothing and is not counted. A group whose
                    // ids all lack entries yields an empty list, which empties the final result.
                    if (filterMap.containsKey(id)) {
                        filterCount++;
                        ingredientIds.addAll(filterMap.get(id));
                    }
                }
                // The first group seeds the list; every later group intersects with it, even once
                // it is empty.
                if (matchingProductIds != null) {
                    matchingProductIds.retainAll(ingredientIds);
                } else {
                    matchingProductIds = ingredientIds;
                }
            }

            // Categories keep the LinkedHashMap's order; any category with no matching product is
            // left out of filteredList.
            for (String key : linkedHashMap.keySet()) {
                ArrayList<ProductDTO> products = new ArrayList<>();
                for (ProductDTO dto : linkedHashMap.get(key)) {
                    if (matchingProductIds.contains(dto.getId())) {
                        products.add(dto);
                        filteredItemsCountValue++;
                    }
                }
                if (products.size() > 0) {
                    filteredList.put(key, products);
                }
            }

        } else {
            // No active filter: every product is copied through and counted, and categories with
            // empty lists are still dropped.
            filterCount = 0;
            isSelected = false;
            for (String key : linkedHashMap.keySet()) {
                ArrayList<ProductDTO> products = new ArrayList<>();
                for (ProductDTO dto : linkedHashMap.get(key)) {
                    products.add(dto);
                    filteredItemsCountValue++;

                }
                if (products.size() > 0) {
                    filteredList.put(key, products);
                }
            }
        }
    }

    /**
     * doInBackground runs on a worker thread; AsyncTask runs onPostExecute on the main thread
     * afterwards, where the fields written by filterMenu are visible.
     */
    public class FetchResultantData extends AsyncTask<Void, Void, Void> {
        private LinkedHashMap<String, ArrayList<ProductDTO>> fetchedProducts;

        private FetchResultantData(LinkedHashMap<String, ArrayList<ProductDTO>> fetchedProducts) {
            this.fetchedProducts = fetchedProducts;
        }

        @Override
        public final Void doInBackground(Void... params) {
            filterMenu(fetchedProducts);
            return null;
        }

        @Override
        public final void onPostExecute(Void aVoid) {
            // isSelected is true only when at least one non-empty filter group existed during the
            // run.
            onFilterApplied.onDataChange(filteredList, filteredItemsCountValue, filterCount, isSelected, color);
            super.onPostExecute(aVoid);
        }
    }
}

package com.welnedor.util;

import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * CategoryRangeHelper is used for deciding which category is to be selected for a given
 * scrolled position in the dish list
 */
public class CategoryRangeHelper {


    private List<String> categories;

    private String selectedCategory;
    private NavigableMap<Integer, String> integerStringTreeMap = new TreeMap<>();

    public CategoryRangeHelper(List<String> categories) {
        this.categories = categories;
    }

    public String getCategory(int position) {

        if(AppUtility.getSharedState().getCategoryToPositionMap() != null && categories != null && categories.size() > 0) {

            // This mutates the caller's list in place, dropping categories absent from the shared
            // position map.
            categories.retainAll(AppUtility.getSharedState().getCategoryToPositionMap().getOriginalMap().keySet());

            for(Map.Entry<String, Integer> entry : AppUtility.getSharedState().getCategoryToPositionMap().getOriginalMap().entrySet()) {
                String key = entry.getKey();
                Integer value = entry.getValue();

                // Map is keyed by start position, so floorEntry finds the category whose range
                // contains the position. Entries persist across calls; a category that moved keeps
                // its old start as well.
                integerStringTreeMap.put(value, key);
            }

            if (integerStringTreeMap.floorEntry(position) != null) {
                selectedCategory = integerStringTreeMap.floorEntry(position).getValue();
            }
            /**
             * Position lies before every category start, so fall back to the first category
             */
            else {
                if (integerStringTreeMap.ceilingEntry(0) != null) {
                    selectedCategory = integerStringTreeMap.ceilingEntry(0).getValue();
                }
            }
        }
        // Returns the previous selection, or null, when the shared map or category list is empty
        // or missing.
        return selectedCategory;
    }
}

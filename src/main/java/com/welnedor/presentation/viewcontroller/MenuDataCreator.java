/*
 * Builds, off the main thread, the rows a catalog screen shows from an ordered map of category
 * name to products. The rows are category headers, product rows, and promoted or explore entries
 * placed after chosen products. It also builds a flat product list for search and the category
 * names for tabs. getCatalogAdapterData starts a CatalogAdapterDataCreator task. Its background
 * step copies its products into the outer field, builds tabs, search and catalog from that field,
 * and reads the results back from outer fields. onPostExecute then gives all three to the
 * listener. Catalog building also writes position maps into the app's shared state.
 */
package com.welnedor.presentation.viewcontroller;

import android.os.AsyncTask;

import com.welnedor.data.models.response.ExploreDTO;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.domain.model.CategoryNameWithPositionDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.catalog.ItemModelMenu;
import com.welnedor.domain.model.catalog.ItemType;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.util.AppUtility;
import com.welnedor.util.MapUtils;
import com.welnedor.util.SmartHashMap;
import com.welnedor.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MenuDataCreator {

    /**
     * Created on the first getMenuDataCreator call and returned by every later call.
     */
    public static MenuDataCreator menuDataCreator;
    private List<ItemModelMenu> itemModelMenus;
    private LinkedHashMap<String, ArrayList<ProductDTO>> productDTOs;
    private ArrayList<ProductDTO> searchProductsList;
    private ArrayList<String> tabsList;
    /**
     * Stays 15 until createCatalogData replaces it with getClubId, so isProductClubExclusive
     * compares against 15 until a catalog build has run.
     */
    private long clubId = 15; //default club id
    private OnCatalogDataLoad onCatalogDataLoad;

    public static MenuDataCreator getMenuDataCreator() {

        if (menuDataCreator == null) {
            menuDataCreator = new MenuDataCreator();
        }

        return menuDataCreator;

    }


    /**
     * count is always the index the next row will take in itemModelMenus. With category A holding
     * two products and B one, and no extra entries, A's header is row 0 and its products rows 1
     * and 2. B's header is then row 3 and its product row 4.
     */
    private void createCatalogData() {

        // Refreshed before the loop because isProductClubExclusive, called for each product below,
        // compares against this field.
        clubId = getClubId();

        int count = 0;
        SmartHashMap<String, Integer> categoryPosition = new SmartHashMap<>();
        HashMap<String, CategoryNameWithPositionDTO> categoryNamePosition = new HashMap<>();
        itemModelMenus = new ArrayList<>();
        for (Map.Entry<String, ArrayList<ProductDTO>> products : productDTOs.entrySet()) {
            // The header's row index, so the screen can scroll to a category by name.
            categoryPosition.add(products.getKey(), count);

            ItemModelMenu itemModelMenu = new ItemModelMenu();
            itemModelMenu.setCategoryName(products.getKey());
            itemModelMenu.setNoOfItemsInCategory(products.getValue().size());
            itemModelMenu.setType(ItemType.HEADER);
            itemModelMenus.add(itemModelMenu);

            count++;
            int i = 0;
            for (ProductDTO productDTO : products.getValue()) {

                ItemModelMenu itemModelMenu1 = new ItemModelMenu();
                itemModelMenu1.setCategoryName(products.getKey());
                // Only layout 1 gives a SMALL row; null or any other value gives LARGE. The null
                // check comes first because comparing a null boxed value with 1 would throw.
                if (productDTO.getLayout() != null && productDTO.getLayout() == 1) {
                    itemModelMenu1.setType(ItemType.SMALL);
                } else {
                    itemModelMenu1.setType(ItemType.LARGE);
                }
                productDTO.setProductClubExclusive(getMenuDataCreator().isProductClubExclusive(productDTO));

                itemModelMenu1.setProductDTO(productDTO);
                itemModelMenus.add(itemModelMenu1);

                CategoryNameWithPositionDTO categoryNameWithPositionDTO = new CategoryNameWithPositionDTO();
                categoryNameWithPositionDTO.setCategoryName(products.getKey());
                categoryNameWithPositionDTO.setPosition(count);
                // Keyed by product id, so a product id that appears in two categories keeps only
                // the later position.
                categoryNamePosition.put(String.valueOf(productDTO.getId()), categoryNameWithPositionDTO);
                count++;

                // i is the product's 0-based index within its category, so an entry keyed i is
                // inserted right after the i-th product. When both maps hold key i, the promoted
                // row comes before the explore row. Each inserted row increments count so later
                // positions stay correct.
                if (MapUtils.isNotEmpty(AppUtility.getSharedState().getPromotedMap().get(products.getKey()))) {
                    LinkedHashMap<Integer, MarketingPopupDTO> marketingPopupDTOLinkedHashMap = AppUtility.getSharedState().getPromotedMap().get(products.getKey());
                    if (MapUtils.isNotEmpty(marketingPopupDTOLinkedHashMap)) {
                        if (marketingPopupDTOLinkedHashMap.containsKey(i)) {
                            ItemModelMenu itemModelMenu2 = new ItemModelMenu();
                            itemModelMenu2.setCategoryName(products.getKey());
                            itemModelMenu2.setType(ItemType.PROMOTED_CONTENT);
                            itemModelMenu2.setPromotedContentDTO(marketingPopupDTOLinkedHashMap.get(i));
                            itemModelMenus.add(itemModelMenu2);
                            count++;
                        }
                    }
                }

                if (MapUtils.isNotEmpty(AppUtility.getSharedState().getExploreMap().get(products.getKey()))) {
                    LinkedHashMap<Integer, ExploreDTO> exploreDTOLinkedHashMap = AppUtility.getSharedState().getExploreMap().get(products.getKey());
                    if (MapUtils.isNotEmpty(exploreDTOLinkedHashMap)) {
                        if (exploreDTOLinkedHashMap.containsKey(i)) {
                            ItemModelMenu itemModelMenu2 = new ItemModelMenu();
                            itemModelMenu2.setCategoryName(products.getKey());
                            itemModelMenu2.setType(ItemType.EXPLORE_SECTION);
                            itemModelMenu2.setExploreDTO(exploreDTOLinkedHashMap.get(i));
                            itemModelMenus.add(itemModelMenu2);
                            count++;
                        }
                    }
                }
                i++;
            }
        }
        // Published only after the loop, once every header and product position is final.
        AppUtility.getSharedState().setCategoryToPositionMap(categoryPosition);
        AppUtility.getSharedState().setCategoryNameWithPositionDTOHashMap(categoryNamePosition);
    }

    /**
     * Concatenates every category's products in map order into one list for search.
     */
    private void createSearchData() {
        try {
            if (MapUtils.isNotEmpty(productDTOs)) {
                LinkedHashMap<String, ArrayList<ProductDTO>> groupProduct = new LinkedHashMap<>(productDTOs);
                searchProductsList = new ArrayList<>();

                for (Map.Entry<String, ArrayList<ProductDTO>> productDTOArrayList : groupProduct.entrySet()) {
                    searchProductsList.addAll(productDTOArrayList.getValue());
                }
            }
        } catch (Exception ex) {
            // Any failure while copying leaves an empty search list rather than a partial one.
            searchProductsList = new ArrayList<>();
        }
    }

    /**
     * Tabs follow the map's insertion order, the same order as the headers in the catalog rows.
     */
    private void createTabBarData() {
        tabsList = new ArrayList<>();
        tabsList.addAll(productDTOs.keySet());
    }

    /**
     * Reads the "clubId" config value each time it is called, falling back to 15 when that value
     * is blank.
     */
    private long getClubId() {
        if (StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("clubId"))) {
            return Long.parseLong(ABActionHelper.getAbActionHelper().getConfigMapValue("clubId"));
        } else {
            return 15;//default value
        }
    }

    /**
     * Each task keeps its own listener and products, and tasks run one after another, so a
     * second call before the first task finishes does not change what the first task delivers.
     */
    public void getCatalogAdapterData(LinkedHashMap<String, ArrayList<ProductDTO>> productDTOs, OnCatalogDataLoad onCatalogDataLoad) {
        this.onCatalogDataLoad = onCatalogDataLoad;
        CatalogAdapterDataCreator catalogAdapterDataCreator = new CatalogAdapterDataCreator(productDTOs);
        catalogAdapterDataCreator.onCatalogDataLoad = onCatalogDataLoad;
        catalogAdapterDataCreator.execute();
    }

    /**
     * True only when the shared category-to-id map is non-empty and the product's category name is
     * non-blank, present in that map, and mapped to clubId. Any exception while checking yields
     * false.
     */
    public boolean isProductClubExclusive(ProductDTO productDTO) {
        boolean isProductClubExclusive = false;
        try {
            Map<String, Long> clubCategoryMap = AppUtility.getSharedState().getProductCategoryNameToIdMap();
            if (MapUtils.isNotEmpty(clubCategoryMap) && StringUtils.isNotBlank(productDTO.getCategoryName()) && clubCategoryMap.containsKey(productDTO.getCategoryName()) && clubCategoryMap.get(productDTO.getCategoryName()) == clubId) {
                isProductClubExclusive = true;
            }
        } catch (Exception ex) {
        }
        return isProductClubExclusive;
    }

    /**
     * Called from onPostExecute, so implementations receive the lists on the main thread.
     */
    public interface OnCatalogDataLoad {
        void onDataChange(List<ItemModelMenu> itemModelMenus, ArrayList<ProductDTO> searchProductsList, ArrayList<String> tabsList);
    }

    /**
     * An inner class, so its background step calls the outer builders and reads and writes the
     * outer fields directly.
     */
    public class CatalogAdapterDataCreator extends AsyncTask<Void, Void, Void> {


        private LinkedHashMap<String, ArrayList<ProductDTO>> productDTOs;
        private OnCatalogDataLoad onCatalogDataLoad;
        private List<ItemModelMenu> resultItemModelMenus;
        private ArrayList<ProductDTO> resultSearchProductsList;
        private ArrayList<String> resultTabsList;

        private CatalogAdapterDataCreator(LinkedHashMap<String, ArrayList<ProductDTO>> productDTOs) {
            this.productDTOs = productDTOs;
        }

        /**
         * This runs off the main thread and works on the outer productDTOs field, set here from
         * this task's products.
         */
        @Override
        protected Void doInBackground(Void... params) {
            MenuDataCreator.this.productDTOs = productDTOs;
            createTabBarData();
            createSearchData();
            createCatalogData();
            // Copied into this task's own fields right after building, so onPostExecute reports
            // this run's lists even if the outer fields are replaced later.
            resultItemModelMenus = itemModelMenus;
            resultSearchProductsList = searchProductsList;
            resultTabsList = tabsList;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Uses the listener given to this task at start, not the outer onCatalogDataLoad
            // field, which a later call may have overwritten.
            onCatalogDataLoad.onDataChange(resultItemModelMenus, resultSearchProductsList, resultTabsList);
            super.onPostExecute(aVoid);
        }

    }
}

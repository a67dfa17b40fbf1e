/*
 * Drives a product search screen over a product list handed in before the view is built, swapping
 * between three panes: recent searches and top categories while the box is empty, and matching
 * results (or a no-dishes message) once a query is typed. Typing is debounced through a Handler,
 * and the delayed run filters products locally and records the query in a recent-search set kept
 * in shared preferences. Picking a top category sets a flag and fills the search box, so the next
 * debounced run shows that category's product ids instead of matching text. Cart visibility is
 * kept in step through refresh messages received while the fragment is started.
 */
package com.welnedor.presentation.view.fragment.product;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.response.FilterDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.view.adapter.menu.DefaultSearchTopCategoriesAdapter;
import com.welnedor.presentation.view.adapter.menu.RecentSearchAdapter;
import com.welnedor.presentation.view.adapter.menu.SearchAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.viewcontroller.MenuViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.MapUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchProductFragment extends BaseFragment implements View.OnClickListener, LocalMessageCallback {

    /**
     * Source list for both the results adapter and local filtering; it must be set through
     * setProductDTOArrayList before onCreateView runs, or the view backs out straight away.
     */
    private ArrayList<ProductDTO> productDTOArrayList;
    private RecyclerView rvSearchProduct;
    private RelativeLayout rlSearchProduct;
    private RecyclerView rvRecentSearch, rvSpTopCategories;
    private RecentSearchAdapter recentSearchAdapter;
    private DefaultSearchTopCategoriesAdapter defaultSearchTopCategoriesAdapter;
    public List<FilterDTO> topCategoriesDataList;
    private SearchAdapter searchAdapter;
    private TextView tvBack, tvSearchResultCount,tvSearchProductClear;

    private RelativeLayout rlExploreCartParentDefault, rlNoDishes, rlRecentSearchResults, rlTopCategoriesResults;
    private TextView tvExploreItemCountDefault;
    private MenuViewController menuViewController;
    /**
     * Read from shared state once, when the fragment is created, and handed to the menu controller
     * on each refresh to reload the saved cart.
     */
    public LinkedHashMap<String, ArrayList<ProductDTO>> fetchedProducts = AppUtility.getSharedState().getProductsMap();
    /**
     * Id-to-product lookup built in onCreateView, used only for category picks, where products are
     * listed by id rather than matched by text.
     */
    private Map<Long, ProductDTO> productIdToProductDTOMap;
    /**
     * Set by onClickTopCategoriesItem and cleared by the next filter run, so it applies to exactly
     * one debounced search.
     */
    private boolean isFromCuisine;
    /**
     * Product ids of the last picked category; if the filter map has no entry for a later pick,
     * this keeps its previous value.
     */
    private ArrayList<Long> topCatSelectPdId;
    private EditText editTextSearch;
    public static String TAG = SearchProductFragment.class.getName();


    public SearchProductFragment() {
        // Required empty public constructor

    }

    public void setProductDTOArrayList(ArrayList<ProductDTO> productDTOArrayList) {
        this.productDTOArrayList = productDTOArrayList;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_product, container, false);
        // An empty or null list triggers back navigation, but the view is still inflated and
        // returned; the lookup map is left unset in that case.
        if (CollectionUtils.isEmpty(productDTOArrayList)) {
            mParentActivity.onBackPressed();
        } else {
            productIdToProductDTOMap = new HashMap<>();
            for (ProductDTO productDTO : productDTOArrayList) {
                productIdToProductDTOMap.put(productDTO.getId(), productDTO);
            }
        }
        initIds(view);
        setProductsAdapter();
        setRecentSearchAdapter();
        setTopCategoriesAdapter();
        // Cart visibility is set twice during creation, here from the cart count and earlier in
        // setProductsAdapter from the controller's cart manager.
        cartVisible(AppUtility.getBeanFactory().getCartManager().getCartCount() > 0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key listener is attached on every resume because focus has to be requested again on
        // the root view each time the fragment comes back.
        if (mParentActivity != null)
        initBackPressListener();
    }

    private void initBackPressListener() {
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Fires on ACTION_DOWN only, so one back press sends a single refresh message,
                    // and only while this search fragment is the current one.
                    if (SearchProductFragment.this.mParentActivity.getCurrentFragment() != null
                            && SearchProductFragment.this.mParentActivity.getCurrentFragment() instanceof
                            SearchProductFragment
                            && keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        LocalMessageManager.getInstance().send(R.id.msg_menu_refresh,
                                new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));
                    }
                    // Returning false leaves the back key unconsumed, so the activity's normal
                    // back handling still runs after the refresh is sent.
                    return false;
                }
            });
        }
    }

    private void initIds(View view) {
        menuViewController = new MenuViewController(this);
        tvBack = (TextView) view.findViewById(R.id.tv_search_product_back);
        tvBack.setOnClickListener(this);
        tvSearchProductClear = (TextView) view.findViewById(R.id.tv_search_product_clear);
        tvSearchProductClear.setOnClickListener(this);
        rlSearchProduct = (RelativeLayout) view.findViewById(R.id.rl_search_product);
        searchProductsView(false);
        rvSearchProduct = (RecyclerView) view.findViewById(R.id.rv_search_product);
        // Results start in a vertical list; the top-categories list is switched to a grid later in
        // setTopCategoriesAdapter.
        rvSearchProduct.setLayoutManager(new LinearLayoutManager(mParentActivity));
        rvSearchProduct.setNestedScrollingEnabled(false);

        tvSearchResultCount = (TextView) view.findViewById(R.id.tv_search_result_count);
        rlRecentSearchResults = (RelativeLayout) view.findViewById(R.id.rl_recent_search_results);
        rlRecentSearchResults.setVisibility(View.GONE);
        rvRecentSearch = (RecyclerView) view.findViewById(R.id.rv_recent_search);
        rvRecentSearch.setLayoutManager(new LinearLayoutManager(mParentActivity));
        rvSearchProduct.setNestedScrollingEnabled(false);

        rlTopCategoriesResults = (RelativeLayout) view.findViewById(R.id.rl_top_categories_results);
        rlTopCategoriesResults.setVisibility(View.GONE);
        rvSpTopCategories = (RecyclerView) view.findViewById(R.id.rv_sp_top_categories);
        rvSpTopCategories.setLayoutManager(new LinearLayoutManager(mParentActivity));
        rvSpTopCategories.setNestedScrollingEnabled(false);

        editTextSearch = (EditText) view.findViewById(R.id.et_search_query);
        // Rejects input consisting of special characters
        editTextSearch.setFilters(new InputFilter[]{
                new InputFilter() {
                    // Returning "" drops the incoming text and returning null accepts it
                    // unchanged. A single typed character is dropped when it is one of the listed
                    // symbols; a longer pasted run is dropped only when it appears as a contiguous
                    // part of that symbol string.
                    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                        if (src != null) {
                            String character = "~#^|$%&*!,";
                            if (character.contains("" + src)) {
                                return "";
                            }
                        }
                        return null;
                    }
                }
        });
        // Adding the watcher after the filter means every accepted edit, including setText calls
        // from recent and category picks, goes through the debounced search.
        editTextSearch.addTextChangedListener(mSearchTextWatcher);
        rlNoDishes = (RelativeLayout) view.findViewById(R.id.rl_no_dishes);
        noDishesView(false);
        rlExploreCartParentDefault = (RelativeLayout) view.findViewById(R.id.rl_explore_cart_parent_default);
        rlExploreCartParentDefault.setOnClickListener(this);
        tvExploreItemCountDefault = (TextView) view.findViewById(R.id.tv_explore_cart_items_default);
        rlExploreCartParentDefault.setVisibility(View.GONE);

    }

    /**
     * The adapter is created only once, here; filterSearchKeyProducts later swaps its contents
     * through updateList and navigates back if it was never created.
     */
    private void setProductsAdapter() {
        if (CollectionUtils.isNotEmpty(productDTOArrayList)) {
            searchAdapter = new SearchAdapter(mParentActivity, productDTOArrayList, menuViewController);
            rvSearchProduct.setAdapter(searchAdapter);
        }
        cartVisible(!menuViewController.getCartManager().isCartEmpty());
    }

    /**
     * Back sends a product refresh so the screen underneath can redraw cart state changed here.
     * Clear empties the box, which in turn runs the watcher's empty branch and brings back the
     * recent and category panes.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_search_product_back) {
            mParentActivity.onBackPressed();
            mParentActivity.hideKeyBoard(mParentActivity);
            LocalMessageManager.getInstance().send(R.id.msg_menu_refresh,
                    new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));
        } else if (view.getId() == R.id.tv_search_product_clear) {
            editTextSearch.setText("");
            mParentActivity.hideKeyBoard(mParentActivity);
        } else if (view.getId() == R.id.rl_explore_cart_parent_default) {
            // The cart bar can still be on screen after the cart has been emptied elsewhere, so
            // the click checks again and hides the bar in that case.
            if (!AppUtility.getBeanFactory().getCartManager().isCartEmpty()) {
                mParentActivity.onViewCartClickAction();
            } else {
                Toast.makeText(mParentActivity, "No Items in your Cart!", Toast.LENGTH_SHORT).show();
                hideCart();
            }
        }
    }

    /**
     * Listener registration is paired with onStop, so refresh messages are only handled between
     * start and stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();
    }

    /**
     * Assumes every msg_menu_refresh message carries a MenuMessageEvent; other message ids are
     * ignored.
     */
    @Override
    public void handleMessage(@NonNull LocalMessage message) {
        if (message.getId() == R.id.msg_menu_refresh) {
            switch (((MenuMessageEvent) message.getObject()).getMessageEnum()) {
                case PRODUCTREFRESH:
                    notifyAdapter();
                    cartVisible(!menuViewController.getCartManager().isCartEmpty());
                    if (null != searchAdapter) {
                        searchAdapter.notifyDataSetChanged();
                    }
                    break;
                case MENUREFRESH:
                    // While this fragment is on top, a menu refresh is ignored unless its message
                    // is "SaveCart", compared ignoring case; product refreshes are always applied.
                    if(mParentActivity.getCurrentFragment() instanceof SearchProductFragment && !((MenuMessageEvent) message.getObject()).getMessage().equalsIgnoreCase("SaveCart"))return;
                    notifyAdapter();
                    cartVisible(!menuViewController.getCartManager().isCartEmpty());
                    if (null != searchAdapter) {
                        searchAdapter.notifyDataSetChanged();
                    }
                    break;
                case CARTSHOW:
                    cartVisible(!menuViewController.getCartManager().isCartEmpty());
                    break;
            }
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    public void notifyAdapter() {
        refresh();
    }

    /**
     * Reloads cart state from the product map captured at creation; nothing happens when shared
     * state had no map.
     */
    private void refresh() {
        if (fetchedProducts != null)
            menuViewController.loadFromSavedCart(fetchedProducts);
    }

    public void cartVisible(boolean bShow) {
        if (bShow) {
            showCart();
        } else {
            hideCart();
        }
    }

    /**
     * Example: a count of 1 uses the singular item_in_cart string; 0, 2 or more use items_in_cart,
     * each filled with the count as text.
     */
    public void showCart() {
        rlExploreCartParentDefault.setVisibility(View.VISIBLE);
        int cartCount = AppUtility.getBeanFactory().getCartManager().getCartCount();
        String itemInCart = cartCount == 1 ? FMApplication.getContext().getString(R.string.item_in_cart, String.valueOf(cartCount))
                : FMApplication.getContext().getString(R.string.items_in_cart, String.valueOf(cartCount));

        rlExploreCartParentDefault.setVisibility(View.VISIBLE);
        tvExploreItemCountDefault.setText(itemInCart);
    }

    /**
     * Besides hiding the bar, an empty cart also clears the user's chosen time slot in shared
     * state.
     */
    public void hideCart() {
        rlExploreCartParentDefault.setVisibility(View.GONE);
        if (menuViewController != null && menuViewController.getCartManager() != null && menuViewController.getCartManager().isCartEmpty()) {
            AppUtility.getSharedState().setUserSelectedTimeSlot(null);
        }
    }


    public void searchProductsView(boolean isVisible) {
        if (isVisible) {
            rlSearchProduct.setVisibility(View.VISIBLE);
        } else {
            rlSearchProduct.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the no-dishes message also hides the results pane, so the two are never shown
     * together.
     */
    public void noDishesView(boolean isVisible) {
        if (isVisible) {
            rlNoDishes.setVisibility(View.VISIBLE);
            searchProductsView(false);
        } else {
            rlNoDishes.setVisibility(View.GONE);
        }
    }

    /**
     * Stays hidden when no top categories were loaded, even if asked to show.
     */
    public void topCategoriesView(boolean isVisible) {
        if (isVisible && CollectionUtils.isNotEmpty(topCategoriesDataList)) {
            rlTopCategoriesResults.setVisibility(View.VISIBLE);
        } else {
            rlTopCategoriesResults.setVisibility(View.GONE);
        }
    }

    // Debounces typing: the search runs 500 ms after the last text change
    public final TextWatcher mSearchTextWatcher = new TextWatcher() {
        // Holds the last posted search so the next text change can cancel it before it runs.
        Runnable runnable;
        // Created with the fragment, so posted searches run on the thread that built it and can
        // touch views directly.
        private final Handler handler = new Handler();

        // Example: typing "p", "i", "z" within 500 ms of each other cancels the first two runs,
        // and only the search for "piz" executes, 500 ms after the last key.
        public void afterTextChanged(final Editable s) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    String searchKey = s.toString().trim();
                    // A blank or whitespace-only query is treated as empty: recent searches are
                    // reloaded and shown, top categories come back and results plus the no-dishes
                    // message are hidden.
                    if (StringUtils.isNotBlank(searchKey) && searchKey.length() > 0) {
                        filterSearchKeyProducts(searchKey);
                        topCategoriesView(false);
                        rlRecentSearchResults.setVisibility(View.GONE);
                        tvSearchProductClear.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_e85826));
                    } else {
                        setRecentSearchAdapter();
                        topCategoriesView(true);
                        searchProductsView(false);
                        tvSearchProductClear.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_949a9c));
                        noDishesView(false);
                    }
                }
            };
            handler.postDelayed(runnable, 500);
        }

        public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
        }

        // Cancels the pending search on each change; afterTextChanged then posts a fresh one,
        // which is what restarts the delay.
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            handler.removeCallbacks(runnable);
        }
    };


    /**
     * Builds a result list without duplicate ids, pushes it into the results adapter, then shows
     * either the results with a count or the no-dishes message. Does nothing when the product list
     * is empty.
     */
    private void filterSearchKeyProducts(String searchKey) {
        if (CollectionUtils.isNotEmpty(productDTOArrayList)) {
            ArrayList<ProductDTO> filterList = new ArrayList<>();
            Set<Long> productIdSet = new HashSet<>();
            // A category pick ignores the query text entirely and lists the products whose ids the
            // category maps to, in the map's order, skipping ids absent from this screen's product
            // list.
            if (isFromCuisine) {
                if (MapUtils.isNotEmpty(productIdToProductDTOMap) && CollectionUtils.isNotEmpty(topCatSelectPdId)) {
                    for (Long id : topCatSelectPdId) {
                        if (productIdToProductDTOMap.containsKey(id) && !productIdSet.contains(id)) {
                            filterList.add(productIdToProductDTOMap.get(id));
                            productIdSet.add(id);
                        }
                    }
                }
                // Cleared right after use so that the user's next typed query goes back to text
                // matching.
                isFromCuisine = false;
            } else {
                // Matches are case-insensitive substrings of the subtitle or of the cuisine name;
                // for example "tik" matches a subtitle "Chicken Tikka".
                for (ProductDTO productDTO : productDTOArrayList) {
                    if (productDTO.getSubTitle().toLowerCase().contains(searchKey.toLowerCase()) ||
                            (null != productDTO.getCuisineDTO() && productDTO.getCuisineDTO().getName().toLowerCase().contains(searchKey.toLowerCase()))) {
                        if (!productIdSet.contains(productDTO.getId())) {
                            filterList.add(productDTO);
                            productIdSet.add(productDTO.getId());
                        }
                    }
                }
            }

            // Without an adapter there is nothing to show, so the screen backs out.
            if (searchAdapter != null)
                searchAdapter.updateList(filterList);
            else {
                mParentActivity.onBackPressed();
            }
            // The query is saved to recent searches only when it found something.
            if (CollectionUtils.isEmpty(filterList)) {
                noDishesView(true);
            } else {
                noDishesView(false);
                updateRecentSearchList(searchKey);
                tvSearchResultCount.setText("Search Results("+filterList.size()+")");
                searchProductsView(true);
            }
        }

    }

    /**
     * Filling the box fires the text watcher, so the recent query is searched again after the
     * usual delay; the cursor is moved to the end.
     */
    public void onClickRecentSearchedItem(String recentSearch) {
        editTextSearch.setText(recentSearch);
        editTextSearch.setSelection(recentSearch.length());
    }

    /**
     * The category's product ids come from the shared filter map keyed by filter id.
     */
    public void onClickTopCategoriesItem(FilterDTO model) {
        HashMap<Long, ArrayList<Long>> filterMap = AppUtility.getSharedState().getFilterMap();
        if (MapUtils.isNotEmpty(filterMap) && filterMap.containsKey(model.getId())) {
            topCatSelectPdId = filterMap.get(model.getId());
        }
        // The flag must be set before setText, because setText schedules the debounced run that
        // reads it.
        isFromCuisine = true;
        editTextSearch.setText(model.getName());
        editTextSearch.setSelection(model.getName().length());
    }

    /**
     * Keeps at most three queries in the preference-backed set and avoids overlapping entries.
     * Stored entries contained in the new query are removed; if a stored entry already contains
     * the new query, the new one is not added.
     */
    public void updateRecentSearchList(String searchKey) {
        Set<String> recentSearchResultList = AppUtility.getBeanFactory().getSharePreferenceUtil().getRecentSearchResultList();
        boolean isLikedIndex = false;
        if (CollectionUtils.isNotEmpty(recentSearchResultList)) {
            Iterator<String> itr = recentSearchResultList.iterator();
            while (itr.hasNext()) {
                String searchKeyLoc = itr.next();
                // Example: stored "piz" and new search "pizza": "pizza" contains "piz", so "piz"
                // is removed and "pizza" is added.
                if (searchKey.toLowerCase().contains(searchKeyLoc.toLowerCase())) {
                    itr.remove();
                } else if (searchKeyLoc.toLowerCase().contains(searchKey.toLowerCase())) {
                    isLikedIndex = true;
                }
            }
        }
        if (!isLikedIndex) {
            // At three entries, the first element the set's iterator yields is dropped to make
            // room.
            if (recentSearchResultList.size() == 3) {
                recentSearchResultList.remove(recentSearchResultList.iterator().next());
            }
            recentSearchResultList.add(searchKey);
        }

        // Written back even when unchanged, so removals made during the scan are saved.
        AppUtility.getBeanFactory().getSharePreferenceUtil().setRecentSearchResultList(recentSearchResultList);
    }

    /**
     * The recent pane stays hidden when no searches are stored.
     */
    private void setRecentSearchAdapter() {
        rlRecentSearchResults.setVisibility(View.GONE);
        Set<String> recentSearchResultList = AppUtility.getBeanFactory().getSharePreferenceUtil().getRecentSearchResultList();

        if (CollectionUtils.isNotEmpty(recentSearchResultList)) {
            ArrayList<String> mRecentList = new ArrayList<>(recentSearchResultList);
            // The stored order is reversed for display, and an existing adapter gets the new list
            // instead of being recreated.
            Collections.reverse(mRecentList);
            if (recentSearchAdapter == null) {
                recentSearchAdapter = new RecentSearchAdapter(mParentActivity, this, mRecentList);
                rvRecentSearch.setAdapter(recentSearchAdapter);
            } else {
                recentSearchAdapter.notifyCall(mRecentList);
            }
            rlRecentSearchResults.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Takes the children of the filter whose id is 2, keeping only those with a non-blank icon;
     * the loop stops at the first such filter. The pane is shown only when at least one child is
     * kept.
     */
    private void setTopCategoriesAdapter() {
        if (CollectionUtils.isNotEmpty(AppUtility.getSharedState().getFilterList())) {
            for (FilterDTO model : AppUtility.getSharedState().getFilterList()) {
                if (model.getId() == 2) {
                    topCategoriesDataList = new ArrayList<>();
                    if (CollectionUtils.isNotEmpty(model.getValues())) {
                        for (FilterDTO submodel : model.getValues()) {
                            if (StringUtils.isNotBlank(submodel.getIcon())) {
                                topCategoriesDataList.add(submodel);
                            }
                        }
                    }
                    break;
                }
            }
        }

        if (rlTopCategoriesResults != null && CollectionUtils.isNotEmpty(topCategoriesDataList)) {
            defaultSearchTopCategoriesAdapter = new DefaultSearchTopCategoriesAdapter(mParentActivity, this, topCategoriesDataList);
            rvSpTopCategories.setAdapter(defaultSearchTopCategoriesAdapter);
            // A two-column vertical grid replaces the linear layout set in initIds.
            GridLayoutManager layoutManager = new GridLayoutManager(mParentActivity, 2, GridLayoutManager.VERTICAL, false);
            rvSpTopCategories.setLayoutManager(layoutManager);
            topCategoriesView(true);
        }
    }
}

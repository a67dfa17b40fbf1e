/*
 * Shows the products that belong to one selected filter as a vertical list with a cart summary
 * bar, and keeps that list in step with the cart through local messages. The caller sets the
 * filter with setSelectedFilter before the view is created. onCreateView then binds the views and
 * builds the filtered list from the shared products map, installing the adapter after a 200 ms
 * delay. While the fragment is started it listens on LocalMessageManager, where refresh messages
 * reload cart state into the products and toggle the cart bar. A back press, from the key or from
 * either back view, broadcasts a PRODUCTREFRESH message.
 */
package com.welnedor.presentation.view.fragment.product;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.response.FilterDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.view.adapter.menu.NewExploreAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.viewcontroller.MenuViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NewExploreFragment extends BaseFragment implements View.OnClickListener, LocalMessageCallback {


    public static final String TAG_ScreenName = "Explore";
    public static String TAG = NewExploreFragment.class.getCanonicalName();
    /**
     * Read from shared state when the instance is constructed; keys group product lists, and
     * initMenu scans every list under every key.
     */
    public LinkedHashMap<String, ArrayList<ProductDTO>> fetchedProducts = AppUtility.getSharedState().getProductsMap();
    private MenuViewController menuViewController;
    private RecyclerView rvExploreMenu;
    private LinearLayoutManager layoutManager;
    private RelativeLayout rlExploreCartParentDefault;
    private TextView tvTitle, tvBack, tvExploreItemCountDefault, tvMenuBack;
    private FilterDTO selectedFilter;
    private ArrayList<ProductDTO> filteredList;
    private NewExploreAdapter exploreAdapter;
    /**
     * 0 means back taps are accepted; it is set to 1 for the two seconds after an accepted tap.
     */
    private int backPressCount;

    public NewExploreFragment() {
    }
    
    /**
     * The bar starts hidden; the delayed task in initMenu, or a later message, shows it when the
     * cart has items.
     */
    private void cartButtonInitiation(View v) {
        rlExploreCartParentDefault = v.findViewById(R.id.rl_explore_cart_parent_default);
        rlExploreCartParentDefault.setOnClickListener(this);
        tvExploreItemCountDefault = v.findViewById(R.id.tv_explore_cart_items_default);
        rlExploreCartParentDefault.setVisibility(View.GONE);
    }

    /**
     * The root view must be focusable in touch mode and hold focus to receive key events, and
     * focus is re-requested on every onResume. Returning false lets the back key continue to
     * normal handling, so this only adds a broadcast.
     */
    private void initBackPressListener(){
        View v = getView();
        if (v != null) {
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            v.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (mParentActivity.getCurrentFragment()!= null && mParentActivity.getCurrentFragment() instanceof NewExploreFragment) {
                        // onKey fires for both key down and key up, so checking ACTION_DOWN sends
                        // one message per press.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));
                        }
                    }
                    return false;
                }
            });
        }
    }

    private void initIds(View v) {
        menuViewController = new MenuViewController(this);
        tvBack = v.findViewById(R.id.tv_explore_back);
        tvMenuBack = v.findViewById(R.id.btn_explore_back);
        tvMenuBack.setVisibility(View.GONE);
        tvMenuBack.setPaintFlags(tvMenuBack.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvTitle = v.findViewById(R.id.tv_explore_list_title);
        rvExploreMenu = v.findViewById(R.id.rv_explore_menu);
        layoutManager = new LinearLayoutManager(mParentActivity);
        rvExploreMenu.setLayoutManager(layoutManager);
        rvExploreMenu.setNestedScrollingEnabled(false);
        // Both calls switch off nested scrolling, so the list does not take part in a parent's
        // nested scroll.
        ViewCompat.setNestedScrollingEnabled(rvExploreMenu,false);
        cartButtonInitiation(v);
        tvBack.setOnClickListener(this);
        tvMenuBack.setOnClickListener(this);
        setScreenNameAnalytics(TAG_ScreenName);

        // selectedFilter must already be set here, because this runs from onCreateView; without a
        // named filter no screen event is pushed.
        if (selectedFilter != null && StringUtils.isNotBlank(selectedFilter.getName())) {
            CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameWithSourceEvent(mParentActivity, getResources().getString(R.string.clever_menu_explore), selectedFilter.getName());
        }
    }


    /**
     * Does nothing when no filter is set. Otherwise it keeps each product whose id is in the
     * filter's id list, in map and list order. Example: ids [3, 7] with map {"A": [3, 5], "B":
     * [7]} gives [3, 7]. A matching product listed under two keys is added twice.
     */
    private void initMenu() {

        if (getSelectedFilter() != null) {
            if (StringUtils.isNotBlank(getSelectedFilter().getName())) {
                tvTitle.setText(getSelectedFilter().getName());
            }
            filteredList = new ArrayList<>();
            // If the filter id has no entry or an empty list, the method ends here: no progress
            // bar, no adapter, and the underlined back link stays hidden.
            ArrayList<Long> product_ids = AppUtility.getSharedState().getFilterMap().get(getSelectedFilter().getId());
            if (CollectionUtils.isNotEmpty(product_ids)) {
                mParentActivity.showProgressBar();
                for (String s : fetchedProducts.keySet()) {
                    for (ProductDTO productDTO : fetchedProducts.get(s)) {

                        // contains is a linear scan of the id list, so the work is products times
                        // ids.
                        if (product_ids.contains(productDTO.getId())) {
                            filteredList.add(productDTO);
                        }
                    }
                }
                // A Handler built without a looper uses the current thread's looper, here the main
                // thread. After 200 ms the adapter is attached and the cart bar is set, and the
                // progress bar shown above is hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exploreAdapter = new NewExploreAdapter(mParentActivity, filteredList, menuViewController,getSelectedFilter().getName());
                        rvExploreMenu.setAdapter(exploreAdapter);
                        cartVisible(!menuViewController.getCartManager().isCartEmpty());
                        mParentActivity.hideProgressBar();
                        tvMenuBack.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        }
    }

    /**
     * Reloads the saved cart into the fetched products through the view controller, skipped when
     * there is no products map.
     */
    private void refresh() {
        if (fetchedProducts != null)
            menuViewController.loadFromSavedCart(fetchedProducts);
    }

    public void cartVisible(boolean visible) {
        if (visible)
            showCart();
        else
            hideCart();
    }

    public LinkedHashMap<String, ArrayList<ProductDTO>> getFetchedProducts() {
        return fetchedProducts;
    }

    public FilterDTO getSelectedFilter() {
        return selectedFilter;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Returns the title field inherited from BaseFragment, which setTitle writes.
     */
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void handleMessage(@NonNull LocalMessage message) {
        // Only msg_menu_refresh is handled; other ids are ignored.
        switch (message.getId()) {
            case R.id.msg_menu_refresh:
                MenuMessageEvent messageEvent = (MenuMessageEvent) message.getObject();
                switch (messageEvent.getMessageEnum()) {
                    case MENUREFRESH:
                        // MENUREFRESH is applied only when another fragment is current, or when
                        // the message text is "SaveCart" in any case.
                        if (!(mParentActivity.getCurrentFragment() instanceof NewExploreFragment) || ((MenuMessageEvent) message.getObject()).getMessage().equalsIgnoreCase("SaveCart")) {
                            notifyAdapter();
                            cartVisible(!menuViewController.getCartManager().isCartEmpty());
                            if (exploreAdapter != null)
                                exploreAdapter.notifyDataSetChanged();
                        }
                        break;
                    case CARTSHOW:
                        cartVisible(!menuViewController.getCartManager().isCartEmpty());
                        break;
                    // Sent by this fragment itself on back presses, so it is handled here too if
                    // the fragment is still started.
                    case PRODUCTREFRESH:
                        notifyAdapter();
                        cartVisible(!menuViewController.getCartManager().isCartEmpty());
                        if (exploreAdapter != null)
                            exploreAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    /**
     * When the cart is empty it also clears the user's selected time slot, guarding against a
     * missing controller or cart manager.
     */
    public void hideCart() {
        rlExploreCartParentDefault.setVisibility(View.GONE);
        if(menuViewController != null && menuViewController.getCartManager() != null && menuViewController.getCartManager().isCartEmpty()) {
            AppUtility.getSharedState().setUserSelectedTimeSlot(null);
        }
    }

    public void notifyAdapter() {
        refresh();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_explore_back || v.getId() == R.id.btn_explore_back) {
            // Ignore repeated back taps for two seconds
            if(backPressCount==0){
                backPressCount++;
                tvBack.setClickable(false);
                tvBack.setFocusable(false);
                tvMenuBack.setClickable(false);
                tvMenuBack.setFocusable(false);
                // Re-enables both back views and resets the counter after 2000 ms, using tvBack's
                // handler.
                tvBack.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvBack.setFocusable(true);
                        tvBack.setClickable(true);
                        tvMenuBack.setClickable(true);
                        tvMenuBack.setFocusable(true);
                        backPressCount =0;
                    }
                },2000);
                // The back navigation runs before the broadcast, so listeners see the fragment
                // stack after the pop.
                mParentActivity.onBackPressed();
                LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));
            }

        } else if (v.getId() == R.id.rl_explore_cart_parent_default) {
            // The empty check uses the bean factory's cart manager, not the view controller's.
            if (AppUtility.getBeanFactory().getCartManager().isCartEmpty()) {
                Toast.makeText(mParentActivity, "No Items in your Cart!", Toast.LENGTH_SHORT).show();
                hideCart();
            } else {
                if (selectedFilter != null && StringUtils.isNotBlank(selectedFilter.getName())) {
                    mParentActivity.setSourceScreen( selectedFilter.getName());
                }
                mParentActivity.onViewCartClickAction();
            }

        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_explore_list, container, false);
        // initIds must run first, because initMenu uses tvTitle, rvExploreMenu, tvMenuBack and
        // menuViewController.
        initIds(v);
        initMenu();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mParentActivity!=null) {
            initBackPressListener();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so messages are handled only while the fragment
        // is started.
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();
    }

    public void setSelectedFilter(FilterDTO selectedFilter) {
        this.selectedFilter = selectedFilter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showCart() {
        rlExploreCartParentDefault.setVisibility(View.VISIBLE);
        // A count of 1 picks item_in_cart; any other count picks items_in_cart. For example, 3
        // fills the plural string with "3".
        int cartItems = AppUtility.getBeanFactory().getCartManager().getCartCount();
        String items = FMApplication.getContext().getString
                (cartItems == 1 ? R.string.item_in_cart : R.string.items_in_cart, String.valueOf(cartItems));

        rlExploreCartParentDefault.setVisibility(View.VISIBLE);
        tvExploreItemCountDefault.setText(items);
    }
}

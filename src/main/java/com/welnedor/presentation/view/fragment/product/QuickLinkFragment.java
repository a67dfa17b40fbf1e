/*
 * Shows the products tagged with one chosen quick link as a list, with a cart bar and back
 * controls. The caller sets the quick link through setSelectedFilter before the view is built.
 * initMenu, run once the activity is created, scans the shared products map for products whose
 * filter ids contain the link's id, then attaches the adapter over that list after a 100 ms delay.
 * Between onStart and onStop the fragment listens for local menu-refresh messages and answers them
 * by reloading the saved cart into the products map and redrawing the cart bar and list.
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
import com.welnedor.data.models.response.QuickLink;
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
import java.util.Map;

public class QuickLinkFragment extends BaseFragment implements View.OnClickListener, LocalMessageCallback {
    public static final String TAG_ScreenName = "Quick Link";
    public static String TAG = QuickLinkFragment.class.getCanonicalName();
    /**
     * Read once when the fragment object is built; refresh hands this map to loadFromSavedCart,
     * while initMenu reads the shared map again on its own.
     */
    public LinkedHashMap<String, ArrayList<ProductDTO>> fetchedProducts = AppUtility.getSharedState().getProductsMap();
    private TextView tvBack;
    private MenuViewController menuViewController;
    private RelativeLayout rlExploreCartParentDefault;
    private TextView tvExploreItemCountDefault, tvTitle;
    private TextView tvMenuBack;
    private QuickLink selectedFilter;
    private RecyclerView rvExploreMenu;
    private NewExploreAdapter exploreAdapter;
    private ArrayList<ProductDTO> filteredList;
    private LinearLayoutManager layoutManager;
    /**
     * Zero means a back tap is accepted; a tap sets it to one, and the delayed task in onClick
     * sets it back to zero 2000 ms later.
     */
    private int backPressCount;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_link_list, container, false);
        initIds(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMenu();
    }

    private void initIds(View view) {
        menuViewController = new MenuViewController(this);
        tvBack = view.findViewById(R.id.tv_explore_back);
        tvMenuBack = view.findViewById(R.id.btn_explore_back);
        // Stays hidden until initMenu's delayed task has attached the adapter.
        tvMenuBack.setVisibility(View.GONE);
        tvMenuBack.setPaintFlags(tvMenuBack.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvTitle = view.findViewById(R.id.tv_explore_list_title);
        rvExploreMenu = view.findViewById(R.id.rv_explore_menu);
        layoutManager = new LinearLayoutManager(mParentActivity);
        rvExploreMenu.setLayoutManager(layoutManager);
        rvExploreMenu.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(rvExploreMenu, false);
        cartButtonInitiation(view);
        tvBack.setOnClickListener(this);
        tvMenuBack.setOnClickListener(this);
        setScreenNameAnalytics(TAG_ScreenName);
        // initIds runs in onCreateView, so this screen event fires only when setSelectedFilter was
        // called before the view was created.
        if (selectedFilter != null && StringUtils.isNotBlank(selectedFilter.getName())) {
            CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameWithSourceEvent(mParentActivity, getResources().getString(R.string.clever_menu_explore), selectedFilter.getName());
        }
    }

    private void cartButtonInitiation(View view) {
        rlExploreCartParentDefault = (RelativeLayout) view.findViewById(R.id.rl_explore_cart_parent_default);
        rlExploreCartParentDefault.setOnClickListener(this);

        tvExploreItemCountDefault = (TextView) view.findViewById(R.id.tv_explore_cart_items_default);
        // The bar starts hidden; cartVisible shows it once the cart manager reports items.
        rlExploreCartParentDefault.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_explore_back:
            case R.id.btn_explore_back:
                // Debounces back taps: the first tap disables both back views and navigates, and
                // any tap in the next two seconds finds the count at one and does nothing.
                if (backPressCount == 0) {
                    backPressCount++;
                    tvBack.setClickable(false);
                    tvBack.setFocusable(false);
                    tvMenuBack.setClickable(false);
                    tvMenuBack.setFocusable(false);

                    tvBack.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvBack.setFocusable(true);
                            tvBack.setClickable(true);
                            tvMenuBack.setClickable(true);
                            tvMenuBack.setFocusable(true);
                            backPressCount = 0;
                        }
                    }, 2000);
                    // The refresh message is sent after navigating back so that listening screens
                    // reload their cart state; this fragment gets it too if it is still started.
                    mParentActivity.onBackPressed();
                    LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));
                }

                break;
            case R.id.rl_explore_cart_parent_default:
                // With an empty cart, a toast is shown and the bar is hidden instead of opening
                // the cart screen.
                if (AppUtility.getBeanFactory().getCartManager().isCartEmpty()) {
                    Toast.makeText(mParentActivity, "No Items in your Cart!", Toast.LENGTH_SHORT).show();
                    hideCart();
                    break;
                }
                // The quick link's name is recorded as the source screen before the cart opens; a
                // blank name leaves the source unchanged.
                if (selectedFilter != null && StringUtils.isNotBlank(selectedFilter.getName())) {
                    mParentActivity.setSourceScreen(selectedFilter.getName());
                }
                this.mParentActivity.onViewCartClickAction();
                break;
            default:
                break;
        }
    }

    public void setTitle(String title) {

        // Writes the title field inherited from BaseFragment, which getTitle returns.
        this.title = title;
    }

    @Override
    public String getTitle() {
        return this.title;
    }


    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so refresh messages sent while the fragment is stopped
        // are not seen.
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();
    }

    /**
     * Catches the hardware back key, which the on-screen back views do not see; the root view must
     * be focusable and focused to receive key events.
     */
    private void initBackPressListener() {
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN is matched, so one back press sends one message and not a
                    // second one on ACTION_UP.
                    if (mParentActivity.getCurrentFragment() != null && mParentActivity.getCurrentFragment() instanceof QuickLinkFragment && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));

                    }
                    // Returning false leaves the back key unconsumed, so the activity still
                    // performs its own back navigation.
                    return false;
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mParentActivity != null) {
            // Set again on every resume so the root view takes focus back after another screen had
            // it.
            initBackPressListener();
        }
    }

    /*filters the products map down to the items tagged with the selected quick link's filter id*/
    private void initMenu() {
        // Without a selected filter nothing is loaded, and the title keeps its layout text.
        if (getSelectedFilter() != null) {
            if (StringUtils.isNotBlank(getSelectedFilter().getName())) {
                tvTitle.setText(getSelectedFilter().getName());
            }
            filteredList = new ArrayList<>();
            LinkedHashMap<String, ArrayList<ProductDTO>> products = AppUtility.getSharedState().getProductsMap();
            if (products != null) {
                mParentActivity.showProgressBar();
                // The posted task runs on the main looper only after this method, and so the
                // filtering loop below, has finished; the adapter is therefore built over the
                // complete filteredList, and exploreAdapter is still null while the loop runs.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter gets the same filteredList instance that the loop fills, not
                        // a copy made here.
                        exploreAdapter = new NewExploreAdapter(mParentActivity, filteredList, menuViewController, selectedFilter.getName());
                        rvExploreMenu.setAdapter(exploreAdapter);
                        cartVisible(!menuViewController.getCartManager().isCartEmpty());
                        mParentActivity.hideProgressBar();
                        tvMenuBack.setVisibility(View.VISIBLE);
                    }
                }, 100);
                // Each map value is scanned in the map's insertion order; a product held under two
                // keys is added once for each key.
                for (Map.Entry<String, ArrayList<ProductDTO>> entry : products.entrySet()) {

                    for (ProductDTO product : entry.getValue()) {
                        if (CollectionUtils.isNotEmpty(product.getFilterIds())) {
                            for (Long id : product.getFilterIds()) {

                                // The break stops after the first match, so filter id 7 with
                                // filterIds [3, 7, 7] adds the product only once.
                                if (id.longValue() == getSelectedFilter().getId()) {
                                    filteredList.add(product);
                                    if (exploreAdapter != null) {
                                        exploreAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                }

                            }
                        }
                    }
                }
            }

        }
    }


    public void notifyAdapter() {
        refresh();
    }

    /**
     * Reloads the saved cart into the product map held since construction; nothing happens when
     * that map was null.
     */
    private void refresh() {
        if (fetchedProducts != null) {
            menuViewController.loadFromSavedCart(fetchedProducts);
        }
    }

    public void showCart() {
        rlExploreCartParentDefault.setVisibility(View.VISIBLE);
        StringBuilder cartText;
        // The singular string is used only for exactly one item; zero and counts above one use the
        // plural string.
        int cartItem = AppUtility.getBeanFactory().getCartManager().getCartCount();
        if (cartItem == 1) {
            cartText = new StringBuilder(FMApplication.getContext().getString(R.string.item_in_cart, String.valueOf(cartItem)));
        } else
            cartText = new StringBuilder(FMApplication.getContext().getString(R.string.items_in_cart, String.valueOf(cartItem)));

        rlExploreCartParentDefault.setVisibility(View.VISIBLE);
        tvExploreItemCountDefault.setText(cartText.toString() );
    }


    public void hideCart() {
        // hide Cart Icon
        rlExploreCartParentDefault.setVisibility(View.GONE);
        // When the cart manager reports an empty cart, the chosen time slot is cleared from shared
        // state.
        if (menuViewController != null && menuViewController.getCartManager() != null)
            if (menuViewController.getCartManager().isCartEmpty()) {
                // Clear the selected time slot once the cart is empty
                AppUtility.getSharedState().setUserSelectedTimeSlot(null);
            }
    }

    /**
     * Callers pass whether the cart holds items; true builds the count text and shows the bar,
     * false hides it.
     */
    public void cartVisible(boolean visibility) {
        if (visibility) {
            showCart();
        } else {
            hideCart();
        }
    }

    public LinkedHashMap<String, ArrayList<ProductDTO>> getFetchedProducts() {

        return fetchedProducts;
    }

    @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
        // Messages with any other id are ignored; for this id the payload is cast to
        // MenuMessageEvent.
        if (localMessage.getId() == R.id.msg_menu_refresh) {
            switch (((MenuMessageEvent) localMessage.getObject()).getMessageEnum()) {
                case MENUREFRESH:
                    // While this fragment is on top, a MENUREFRESH is ignored unless its message
                    // equals "SaveCart" in any case; while another fragment is current, every
                    // MENUREFRESH reloads.
                    if (mParentActivity.getCurrentFragment() instanceof QuickLinkFragment && !((MenuMessageEvent) localMessage.getObject()).getMessage().equalsIgnoreCase("SaveCart")) {
                        break;
                    }
                    notifyAdapter();
                    cartVisible(!menuViewController.getCartManager().isCartEmpty());
                    if (exploreAdapter != null) {
                        exploreAdapter.notifyDataSetChanged();
                    }
                    break;
                // Always reloads, including the message this fragment sends on back.
                case PRODUCTREFRESH:
                    notifyAdapter();
                    cartVisible(!menuViewController.getCartManager().isCartEmpty());
                    if (exploreAdapter != null) {
                        exploreAdapter.notifyDataSetChanged();
                    }
                    break;
                // Only redraws the cart bar; enum values not listed here are ignored.
                case CARTSHOW:
                    cartVisible(!menuViewController.getCartManager().isCartEmpty());
                    break;
            }
        }
    }

    /**
     * Must be called before the view is created for the screen event, and before onActivityCreated
     * for the title and list.
     */
    public void setSelectedFilter(QuickLink selectedFilter) {
        this.selectedFilter = selectedFilter;
    }

    public QuickLink getSelectedFilter() {
        return this.selectedFilter;
    }
}

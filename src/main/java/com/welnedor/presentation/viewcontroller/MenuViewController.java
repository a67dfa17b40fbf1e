/*
 * Serves the menu, explore and search fragments, and the quick-link screen, as a bridge to the
 * catalogue and cart managers. fetchCatalogue requests the catalogue for an address and writes
 * banners, widgets, filters and flags into preferences and shared state. It converts the response
 * into an ordered category → products map merged with the saved cart, derives recommended, filter,
 * explore and promoted lookups from that map, and hands the map to the menu fragment. The cart
 * operations wrap the cart manager's callbacks, pass results to the caller and redraw whichever
 * fragment is attached. Each constructor attaches at most one fragment, and fetchCatalogue reports
 * only to the menu fragment, so it needs an instance built with one.
 */
package com.welnedor.presentation.viewcontroller;

import android.widget.Toast;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.CatalogueApiResponse;
import com.welnedor.data.models.response.ExploreDTO;
import com.welnedor.data.models.response.FilterDTO;
import com.welnedor.data.models.response.FilterExploreMap;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.models.response.WidgetType;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.manager.CartManager;
import com.welnedor.domain.manager.CatalogueManager;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.product.QuickLinkFragment;
import com.welnedor.presentation.view.fragment.product.NewExploreFragment;
import com.welnedor.presentation.view.fragment.product.SearchProductFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MenuViewController extends ViewController {

    /**
     * At most one of these three is set, by the constructor that was used. The redraw and
     * show/hide helpers skip the null ones.
     */
    private MenuFragment menuFragment;
    private NewExploreFragment exploreFragment;
    private SearchProductFragment searchProductFragment;

    private CatalogueManager catalogueManager;
    private CartManager cartManager;

    /**
     * Analytics category, action and label for the catalogue fetch event. After each serviceable
     * fetch the label is replaced with the fulfillment center name and the hour, such as "NA 14".
     */
    private String category_catalog_events_str = "Catalogue Event";
    private String action_fetch_catalogue_str = "Fetch Catalogue";
    private String label_fetch_catalogue_str = "Fetch Catalogue";
    /**
     * Image base path from the latest catalogue response; it stays empty until a fetch succeeds.
     */
    private String imagePath = "";

    /**
     * Starts a catalogue fetch once an address arrives. The result must be an AddressDTO or the
     * cast fails, and a failure only hides the menu fragment's progress view.
     */
    private CallBack locationCallBack = new CallBack() {
        @Override
        public void onSuccess(Object result) {
            AddressDTO addressDTO = (AddressDTO) result;
            fetchCatalogue(addressDTO);
        }

        @Override
        public void onFailure(AuthenticationRestError error) {
            menuFragment.hideProgressView();
        }
    };

    /**
     * Each constructor attaches its own fragment and takes both managers from the base class.
     */
    public MenuViewController(MenuFragment fragment) {
        this.menuFragment = fragment;
        this.catalogueManager = getCatalogueManager();
        this.cartManager = getCartManager();
    }

    public MenuViewController(NewExploreFragment exploreFragment) {
        this.exploreFragment = exploreFragment;
        this.catalogueManager = getCatalogueManager();
        this.cartManager = getCartManager();
    }

    public MenuViewController(SearchProductFragment searchProductFragment) {
        this.searchProductFragment = searchProductFragment;
        this.catalogueManager = getCatalogueManager();
        this.cartManager = getCartManager();
    }

    /**
     * The quick-link screen uses only the cart; no fan-out method reaches it.
     */
    public MenuViewController(QuickLinkFragment quickLinkFragment) {
        this.catalogueManager = getCatalogueManager();
        this.cartManager = getCartManager();
    }

    /**
     * Places explore entries among the catalogue's products and stores them in shared state as
     * category → (index within category → entry). Each entry's filters get icon URLs first, and
     * that step reads the shared filter map, so createFilterHashmap must already have run and
     * every filter id in an entry has to be in that map. When two entries claim the same position,
     * the later one wins.
     */
    private void createExploreMap(LinkedHashMap<String, ArrayList<ProductDTO>> linkedHashMap,
                                  List<FilterExploreMap> filterExploreMaps, String imageUrl) {
        Map<Integer, ExploreDTO> positionMap = new LinkedHashMap<>();
        HashMap<String, LinkedHashMap<Integer, ExploreDTO>> catPositionExploreMapList = new HashMap<>();
        for (FilterExploreMap filterExploreMap : filterExploreMaps) {
            String title = filterExploreMap.getTitle();
            updateImageForFilter(filterExploreMap.getFilterDTOs(), imageUrl);
            ExploreDTO exploreDTO = new ExploreDTO(title, filterExploreMap.getFilterDTOs());
            List<Integer> positions = filterExploreMap.getPositions();
            for (Integer position : positions) {
                positionMap.put(position, exploreDTO);
            }
        }
        // Sorting the positions ascending makes each category's inner map hold its indexes in
        // increasing order.
        Map<Integer, ExploreDTO> tm = new TreeMap<>(positionMap);

        // Positions are 1-based across the whole catalogue; map each to a category and its index within it
        for (Integer position : tm.keySet()) {
            // Example with category A (3 products) followed by B (5): position 5 gives index 4,
            // which is past A, so 3 is subtracted and it lands in B at index 1. Position 9 or
            // higher is past all 8 products, matches no category and is dropped.
            int newPosition = position - 1;
            Set<String> keySet = linkedHashMap.keySet();
            for (String key : keySet) {
                ArrayList<ProductDTO> products = linkedHashMap.get(key);
                if (products.size() > newPosition) {
                    LinkedHashMap<Integer, ExploreDTO> positionExploreMap;
                    if (catPositionExploreMapList.containsKey(key)) {
                        positionExploreMap = catPositionExploreMapList.get(key);
                    } else {
                        positionExploreMap = new LinkedHashMap<>();
                    }
                    // The key stored is the index inside this category, not the catalogue-wide
                    // position.
                    positionExploreMap.put(newPosition, tm.get(position));
                    catPositionExploreMapList.put(key, positionExploreMap);
                    break;
                }
                newPosition -= products.size();
            }
        }
        AppUtility.getSharedState().setExploreMap(catPositionExploreMapList);
    }

    /**
     * Builds two shared lookups: filter value id → FilterDTO, taken from each group's values, and
     * filter id → ids of the products that carry it. Product ids are appended once per occurrence,
     * so a product listed in two categories appears twice under the same filter. For example,
     * products 7 and 9 both tagged with filter 3 give 3 → [7, 9].
     */
    private void createFilterHashmap(LinkedHashMap<String, ArrayList<ProductDTO>> linkedHashMap,
                                     ArrayList<FilterDTO> filterDTOs) {
        Map<Long, FilterDTO> filterDTOMap = new HashMap<>();
        for (FilterDTO filterDTO : filterDTOs) {
            List<FilterDTO> values = filterDTO.getValues();
            for (FilterDTO filter : values) {
                filterDTOMap.put(filter.getId(), filter);
            }
        }
        Map<Long, ArrayList<Long>> filterMap = new HashMap<>();
        Set<String> keySet = linkedHashMap.keySet();
        for (String key : keySet) {
            ArrayList<ProductDTO> products = linkedHashMap.get(key);
            for (ProductDTO product : products) {
                List<Long> filterIds = product.getFilterIds();
                for (Long id : filterIds) {
                    if (filterMap.containsKey(id)) {
                        ArrayList<Long> products_ids = filterMap.get(id);
                        products_ids.add(product.getId());
                    } else {
                        ArrayList<Long> products_ids = new ArrayList<>();
                        products_ids.add(product.getId());
                        filterMap.put(id, products_ids);
                    }
                }
            }
        }

        // Both casts hold because the two maps were created as HashMap above.
        AppUtility.getSharedState().setFilterDTOHashMap((HashMap<Long, FilterDTO>) filterDTOMap);
        AppUtility.getSharedState().setFilterMap((HashMap<Long, ArrayList<Long>>) filterMap);
    }

    /**
     * Uses the same placement as createExploreMap, but for marketing popups: each 1-based
     * catalogue position becomes a category plus an index within it, stored as the shared promoted
     * map. A later popup overwrites an earlier one at a shared position, and positions past the
     * last product are dropped.
     */
    private void createPromotedContents(LinkedHashMap<String, ArrayList<ProductDTO>> linkedHashMap,
                                        ArrayList<MarketingPopupDTO> marketingPopupDTOS) {
        HashMap<String, LinkedHashMap<Integer, MarketingPopupDTO>> catPositionPromomap = new HashMap<>();
        Map<Integer, MarketingPopupDTO> positionMap = new LinkedHashMap<>();
        for (MarketingPopupDTO promotedData : marketingPopupDTOS) {
            List<Integer> positions = promotedData.getPromotedContentsPositions();
            for (Integer position : positions) {
                positionMap.put(position, promotedData);
            }
        }

        Map<Integer, MarketingPopupDTO> tm = new TreeMap<>(positionMap);

        for (Integer position : tm.keySet()) {
            int newPosition = position - 1;
            Set<String> keySet = linkedHashMap.keySet();
            for (String key : keySet) {
                ArrayList<ProductDTO> products = linkedHashMap.get(key);
                if (products.size() > newPosition) {
                    LinkedHashMap<Integer, MarketingPopupDTO> positionPromoMap;
                    if (catPositionPromomap.containsKey(key)) {
                        positionPromoMap = catPositionPromomap.get(key);
                    } else {
                        positionPromoMap = new LinkedHashMap<>();
                    }
                    positionPromoMap.put(newPosition, tm.get(position));
                    catPositionPromomap.put(key, positionPromoMap);
                    break;
                }
                newPosition -= products.size();
            }
        }
        AppUtility.getSharedState().setPromotedMap(catPositionPromomap);
    }

    /**
     * Collects the products whose ids appear in features, in the order of features, and stores
     * them as the shared recommended list. Ids with no matching product are skipped. The break
     * leaves only the current category, so the other categories are still searched, and the
     * contains check stops a repeated product from being added twice.
     */
    private void createRecommendedMap(LinkedHashMap<String, ArrayList<ProductDTO>> linkedHashMap,
                                      List<Long> features) {
        ArrayList<ProductDTO> recommendedList = new ArrayList<>();
        for (Long id : features) {
            Set<String> keySet = linkedHashMap.keySet();
            for (String key : keySet) {
                ArrayList<ProductDTO> products = linkedHashMap.get(key);
                for (ProductDTO product : products) {
                    if (id.longValue() == product.getId()) {
                        if (!recommendedList.contains(product)) {
                            recommendedList.add(product);
                        }
                        break;
                    }
                }
            }
        }
        AppUtility.getSharedState().setRecommendedList(recommendedList);
    }

    /**
     * Converts the response into the ordered category → products map, then applies the saved cart
     * state to those products before any caller reads them.
     */
    private LinkedHashMap<String, ArrayList<ProductDTO>> fetchProducts(CatalogueApiResponse response, boolean isRest) {
        LinkedHashMap<String, ArrayList<ProductDTO>> linkedHashMap = catalogueManager.getProductsFromResponse(response, isRest);
        loadFromSavedCart(linkedHashMap);
        return linkedHashMap;
    }

    /**
     * Redraws the lists of whichever fragment this instance was built with.
     */
    private void refreshCatalogue() {
        if (menuFragment != null) {
            menuFragment.notifyAdapter();
        }
        if (exploreFragment != null) {
            exploreFragment.notifyAdapter();
        }
        if (searchProductFragment != null) {
            searchProductFragment.notifyAdapter();
        }
    }


    /**
     * Stores the filter groups in shared state and preselects the saved food preference. A group
     * gets savePrefs when any of its values has one of the three listed ids. A value matching the
     * saved preference is marked selected and recorded as group name → [that id]. A null or empty
     * input stores an empty list and an empty map.
     */
    private void setFilterPreset(ArrayList<FilterDTO> filterDTOs) {
        ArrayList<FilterDTO> sortedFilterDTOS = new ArrayList<>();
        HashMap<String, ArrayList<Long>> filterMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(filterDTOs)) {
            for (FilterDTO filterDTO : filterDTOs) {
                boolean savePrefs = false;
                for (FilterDTO filterObj : filterDTO.getValues()) {
                    if (filterObj.getId().longValue() == 50 || filterObj.getId().longValue() == 51 || filterObj.getId().longValue() == 52) {
                        savePrefs = true;
                    }
                    if (filterObj.getId() == AppUtility.getBeanFactory().getSharePreferenceUtil().getSavedFoodPreference()) {
                        filterObj.setSelected(true);
                        ArrayList<Long> filterIds = new ArrayList<>();
                        filterIds.add(filterObj.getId());
                        filterMap.put(filterDTO.getName(), filterIds);
                    }
                }
                filterDTO.setSavePrefs(savePrefs);
                sortedFilterDTOS.add(filterDTO);
            }
        }

        AppUtility.getSharedState().setMultiFilterMap(filterMap);
        AppUtility.getSharedState().setFilterList(sortedFilterDTOS);
    }

    /**
     * Prefixes each filter's icon with imageUrl, reading the icon from the shared filter map
     * rather than from the passed object. It changes the passed objects in place and returns the
     * same list.
     */
    private List<FilterDTO> updateImageForFilter(List<FilterDTO> filterDTOs, String imageUrl) {
        for (FilterDTO filterDTO : filterDTOs) {
            FilterDTO filter = AppUtility.getSharedState().getFilterDTOHashMap().get(filterDTO.getId());
            String iconUrl = imageUrl + filter.getIcon();
            filterDTO.setIcon(iconUrl);
        }
        return filterDTOs;
    }

    /**
     * Adds the product through the cart manager. On success it records the product as the bmsm
     * product when the response's map holds its id as a string key, then notifies the caller
     * before redrawing. On failure the caller is told and the lists are redrawn.
     */
    public void addToCart(final ProductDTO product, final CallBack callBack) {
        cartManager.addProduct(product, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                ValidateCartResponse validateCartResponse = (ValidateCartResponse) result;
                HashMap<String, ProductDTO> productMapBY_productId = validateCartResponse.getBmsmProductMap();
                if (productMapBY_productId.containsKey(product.getId().toString())) {
                    AppUtility.getSharedState().setBmsmProductId(product.getId().toString());
                }
                callBack.onSuccess(result);
                refreshCatalogue();
                // The freebie toast and its pushed event appear only the first time freebies are
                // present, as tracked by the shared-state flag.
                if (validateCartResponse.getCart().getFreebieItems() != null && validateCartResponse.getCart().getFreebieItems().size() > 0) {
                    if (!AppUtility.getSharedState().isFreebieToastShown()) {
                        Toast.makeText(FMApplication.getContext(), FMApplication.getContext().getResources().getString(R.string.freebie_added_to_cart), Toast.LENGTH_LONG).show();
                        AppUtility.getSharedState().setFreebieToastShown(true);
                        CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(FMApplication.getContext(), "pop up", "Freebie", "displayed", "toast");
                    }
                }
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                callBack.onFailure(error);
                refreshCatalogue();
            }
        });
    }

    /**
     * Cross-sell variant with the same bmsm handling, but with no redraw and no freebie toast.
     */
    public void addToCartCrossell(final ProductDTO product, final CallBack callBack) {
        cartManager.addCrossellProduct(product, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                ValidateCartResponse validateCartResponse = (ValidateCartResponse) result;
                HashMap<String, ProductDTO> productMapBY_productId = validateCartResponse.getBmsmProductMap();
                if (productMapBY_productId.containsKey(product.getId().toString())) {
                    AppUtility.getSharedState().setBmsmProductId(product.getId().toString());
                }
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                callBack.onFailure(error);
            }
        });
    }

    /**
     * Requests the catalogue for the address. A serviceable answer refreshes all the shared state
     * before the map is handed to the menu fragment; a non-serviceable answer shows the no-service
     * state and hides the progress view.
     */
    public void fetchCatalogue(final AddressDTO addressDTO) {
        catalogueManager.fetchProduct(new CallBack() {
            @Override
            public void onSuccess(Object result) {
                CatalogueApiResponse catalogueApiResponse = (CatalogueApiResponse) result;
                AppUtility.getSharedState().setOrderUserDTO(catalogueApiResponse.getUserDTO());
                imagePath = catalogueApiResponse.getImageBasePath();
                if (catalogueApiResponse.getServiceability().isServiceable()) {
                    // A missing banner or rain message is stored as "NA", which overwrites any
                    // earlier value.
                    if (catalogueApiResponse.getStickyBanner() != null) {
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setStickyBanner(catalogueApiResponse.getStickyBanner());
                    } else {
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setStickyBanner("NA");
                    }
                    if (catalogueApiResponse.getRainMessage() != null) {
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setRainMessage(catalogueApiResponse.getRainMessage());
                        // A new rain message clears the shared rain-event flag.
                        AppUtility.getSharedState().setRainEventTriggered(false);
                    } else {
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setRainMessage("NA");
                    }
                    AppUtility.getBeanFactory().getSharePreferenceUtil().setImageBaseUrl(catalogueApiResponse.getImageBasePath());
                    // Club eligibility is reset on every fetch and set again only for a
                    // PRIME_SUBSCRIBED widget.
                    AppUtility.getBeanFactory().getSharePreferenceUtil().setClubEligible(false);
                    if (catalogueApiResponse.getWidget() != null) {
                        // The widget is placed in the prime slot, the new-user slot or neither,
                        // and whichever slot does not receive it is cleared. With no widget, both
                        // slots are cleared.
                        if (catalogueApiResponse.getWidget().getWidgetType() == WidgetType.PRIME_NON_SUBSCRIBED || catalogueApiResponse.getWidget().getWidgetType() == WidgetType.PRIME_SUBSCRIBED) {
                            AppUtility.getSharedState().setPrimeWidgetDTO(catalogueApiResponse.getWidget());
                        } else {
                            AppUtility.getSharedState().setPrimeWidgetDTO(null);
                        }
                        if (catalogueApiResponse.getWidget().getWidgetType() == WidgetType.PRIME_SUBSCRIBED) {
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setClubEligible(true);
                        }
                        if (catalogueApiResponse.getWidget().getWidgetType() == WidgetType.NEW_USER || catalogueApiResponse.getWidget().getWidgetType() == WidgetType.NEW_USER_ELIGIBLE) {
                            AppUtility.getSharedState().setNewUserWidgetDTO(catalogueApiResponse.getWidget());
                        } else {
                            AppUtility.getSharedState().setNewUserWidgetDTO(null);
                        }
                    } else {
                        AppUtility.getSharedState().setPrimeWidgetDTO(null);
                        AppUtility.getSharedState().setNewUserWidgetDTO(null);
                    }

                    String fcName = "NA";
                    // The fulfillment center name, or "NA", and the current hour form the
                    // analytics label that is sent at the end.
                    int catalogueHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    if (catalogueApiResponse.getFulfillmentCenter() != null && catalogueApiResponse.getFulfillmentCenter().getName() != null) {
                        fcName = catalogueApiResponse.getFulfillmentCenter().getName();
                    }
                    AppUtility.getSharedState().setFulfillmentCenterDTO(catalogueApiResponse.getFulfillmentCenter());
                    AppUtility.getSharedState().setMarkersMap(catalogueApiResponse.getTagsMarkers());
                    // Runs on every serviceable fetch; an empty filter list stores empty presets.
                    setFilterPreset(catalogueApiResponse.getFilterDTOList());
                    LinkedHashMap<String, ArrayList<ProductDTO>> linkedHashMap = fetchProducts(catalogueApiResponse, false);

                    if (catalogueApiResponse.getMessagesDefault() != null) {
                        AppUtility.getSharedState().setDefaultMessageMap(catalogueApiResponse.getMessagesDefault());
                    }

                    // With no recommendations an empty list is stored, which replaces any previous
                    // list.
                    if (catalogueApiResponse.getRecommendedProducts() != null && catalogueApiResponse.getRecommendedProducts().size() > 0) {
                        createRecommendedMap(linkedHashMap, catalogueApiResponse.getRecommendedProducts());
                    } else {
                        AppUtility.getSharedState().setRecommendedList(new ArrayList<ProductDTO>());
                    }
                    // Explore placement needs the filter map built just above, so the explore flag
                    // is updated only when filters exist. With no filters, the previous flag and
                    // explore map stay as they were.
                    if (CollectionUtils.isNotEmpty(catalogueApiResponse.getFilterDTOList())) {
                        createFilterHashmap(linkedHashMap, catalogueApiResponse.getFilterDTOList());

                        if (catalogueApiResponse.getFilterExploreDTO() != null && CollectionUtils.isNotEmpty(catalogueApiResponse.getFilterExploreDTO().getFilterList())) {
                            createExploreMap(linkedHashMap, catalogueApiResponse.getFilterExploreDTO().getFilterList(), catalogueApiResponse.getImageBasePath());
                            AppUtility.getSharedState().setIsExploreEnabled(true);
                        } else {
                            AppUtility.getSharedState().setIsExploreEnabled(false);
                        }
                    }
                    // A non-null popup list, even an empty one, turns promotions on.
                    if (catalogueApiResponse.getMarketingPopupDTOS() != null) {
                        createPromotedContents(linkedHashMap, catalogueApiResponse.getMarketingPopupDTOS());
                        AppUtility.getSharedState().setIsPromoEnabled(true);
                    } else {
                        AppUtility.getSharedState().setIsPromoEnabled(false);
                    }
                    // The fragment receives the map already merged with the saved cart, after
                    // every shared lookup has been set.
                    menuFragment.loadFetchedCatalogue(linkedHashMap,
                            catalogueApiResponse.getBanners(), catalogueApiResponse.getMenu_version(),
                            catalogueApiResponse.getAppUpdateAction(),
                            catalogueApiResponse.getAppUpdateMessage(),
                            catalogueApiResponse.getMarketingPopupDTO(),
                            catalogueApiResponse.isCatalogueOOS(),
                            catalogueApiResponse.getNotificationId(),
                            catalogueApiResponse.getWidgetMarketingPopupDTO(),
                            catalogueApiResponse.getPrcCustomCollectionList(),
                            catalogueApiResponse.getDailyCoupons(),
                            catalogueApiResponse.getTickerOfferList());
                    AppUtility.getBeanFactory().getSharePreferenceUtil().setIsTodaysMenu(catalogueApiResponse.getTodaysMenu());
                    label_fetch_catalogue_str = fcName + " " + catalogueHour;
                    setEventsGAnalyticsParams(category_catalog_events_str, action_fetch_catalogue_str, label_fetch_catalogue_str);
                } else {
                    menuFragment.cantProvideService();
                    menuFragment.hideProgressView();
                }
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                menuFragment.hideProgressView();
                if (error != null) {
                    menuFragment.showFailedFetching((error.getMessage() != null) ? error.getMessage()
                            : ((error.getCode() != null) ? error.getCode() : "Unavailable"), addressDTO);
                } else {
                    menuFragment.showFailedFetching("Some error occurred. Please try again later", addressDTO);
                }
            }
        }, addressDTO, null);
    }

    /**
     * Public entry to the same conversion and saved-cart merge, used for other brand responses.
     * isRest is passed to the catalogue manager unchanged.
     */
    public LinkedHashMap<String, ArrayList<ProductDTO>> fetchProductOtherBrand(CatalogueApiResponse catalogueApiResponse, boolean isRest) {
        return fetchProducts(catalogueApiResponse, isRest);
    }

    /**
     * Passes add-on results straight to the caller and redraws only on failure.
     */
    public void getAddOns(final AddressDTO addressDTO, Long cartDTOId, final CallBack callBack) {
        cartManager.getAddOn(addressDTO, cartDTOId, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                callBack.onFailure(error);
                refreshCatalogue();
            }
        });
    }

    public void hideCart() {
        if (menuFragment != null) {
            menuFragment.hideCart();
        }
        if (exploreFragment != null) {
            exploreFragment.hideCart();
        }
        if (searchProductFragment != null) {
            searchProductFragment.hideCart();
        }
    }

    /**
     * Has the cart manager apply the saved cart state to each category's product list in turn.
     */
    public void loadFromSavedCart(LinkedHashMap<String, ArrayList<ProductDTO>> catalogueMap) {
        Set<String> keySet = catalogueMap.keySet();
        for (String key : keySet) {
            ArrayList<ProductDTO> products = catalogueMap.get(key);
            cartManager.loadProductsFromSavedCart(products);
        }
    }

    /**
     * Unlike addToCart, this redraws before it notifies the caller on success.
     */
    public void removeFromCart(final ProductDTO product, final CallBack callBack) {
        cartManager.removeProduct(product, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                ValidateCartResponse validateCartResponse = (ValidateCartResponse) result;
                refreshCatalogue();
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                callBack.onFailure(error);
                refreshCatalogue();
            }
        });
    }

    /**
     * Cross-sell removal redraws the lists, unlike addToCartCrossell.
     */
    public void removeFromCrosssell(final ProductDTO product, final CallBack callBack) {
        cartManager.removeCrosssellProduct(product, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                ValidateCartResponse validateCartResponse = (ValidateCartResponse) result;
                refreshCatalogue();
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                callBack.onFailure(error);
                refreshCatalogue();
            }
        });
    }

    /**
     * Sends the event to the application's default tracker only when ApiConstants.production is
     * true; otherwise it does nothing.
     */
    public void setEventsGAnalyticsParams(String category, String action, String label) {
        Tracker googleAnalyticsTracker = FMApplication.getInstance().getDefaultTracker();
        if (ApiConstants.production) {
            googleAnalyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    /**
     * Shows the cart on whichever fragment is attached; hideCart does the reverse in the same way.
     */
    public void showCart() {
        if (menuFragment != null) {
            menuFragment.showCart();
        }
        if (exploreFragment != null) {
            exploreFragment.showCart();
        }
        if (searchProductFragment != null) {
            searchProductFragment.showCart();
        }
    }
}

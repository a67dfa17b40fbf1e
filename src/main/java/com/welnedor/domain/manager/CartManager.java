/*
 * Keeps the current cart in memory, indexes its lines in a shared key-to-item map and persists it
 * in preferences. Each change goes through the server for validation. Add and remove methods edit
 * the item list and the map under a key built from the product id plus its sorted add-on ids. They
 * then call one of four validation entry points, which differ in upsell filtering, delivery slot
 * and club settings, and all reach validateCart. validateCart fills one reused request from the
 * current cart and adopts the cart the server returns. Other calls fetch add-ons, payment options
 * and an eligibility check, and store their results in shared state.
 */
package com.welnedor.domain.manager;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.request.CartItemRequestDTO;
import com.welnedor.data.models.request.ValidateCartRequest;
import com.welnedor.data.models.response.LazyPayEligibilityResponseDTO;
import com.welnedor.data.models.response.ProductAddOnsResponse;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.data.network.ErrorUtils;
import com.welnedor.data.network.RxGlobalStatusCallback;
import com.welnedor.data.network.services.ISaveCartService;
import com.welnedor.domain.model.AddOnCartDTO;
import com.welnedor.domain.model.AddOnDTO;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.CartDTO;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.ICARemovalItemInfoDTO;
import com.welnedor.domain.model.JustPayInitiationResponse;
import com.welnedor.domain.model.OfferDTO;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethods;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.viewdatacreator.AmazonPayAction;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.MapUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import retrofit2.HttpException;

/**
 * manager class for business logic related to cart products
 */
public class CartManager {

    /**
     * Remote service behind every network call here: cart validation, add-on lookup, payment
     * options and the eligibility check.
     */
    private ISaveCartService saveCartService;

    /**
     * Cart edited in place by the add and remove methods. It is loaded from preferences at
     * construction, replaced by the server's cart when a validation reply carries one, and
     * reloaded from preferences by clearCart.
     */
    private CartDTO saveCart;
    /**
     * Single request object reused by every validation. Offer, delivery slot and club settings
     * placed on it stay across calls until clearCart replaces it, while its items are rebuilt from
     * saveCart on each call.
     */
    private ValidateCartRequest cartRequest;
    /**
     * Upsell products from the last validated cart; a reply without an upsell list leaves the
     * previous one in place.
     */
    private List<ProductDTO> upSellItems;
    /**
     * Written only in the validation error path, and stays false until such a reply arrives.
     */
    private boolean isPriceChangeError = false;

    /**
     * Starts with an empty request and upsell list, and takes the cart from whatever the
     * preference store holds.
     */
    public CartManager(ISaveCartService saveCartService) {

        this.cartRequest = new ValidateCartRequest();
        this.upSellItems = new ArrayList<>();
        this.saveCartService = saveCartService;
        saveCart = AppUtility.getBeanFactory().getSharePreferenceUtil().getSaveCart();
    }

    /**
     * Add a product to cart
     *
     * @param product
     * @param callBack
     */
    public void addProduct(ProductDTO product, final CallBack callBack) {
        // The shared map lets a repeat add of the same product and add-on combination find its
        // existing line instead of creating a second one.
        Map<String, CartItemDTO> productMap = AppUtility.getSharedState().getSavedItemsMap();
        // Building the key sorts product.getAddons() in place as a side effect.
        String productPosKey = createUniqueProductKey(product.getId(),
                product.getAddons());
        CartItemDTO cartItem = productMap.get(productPosKey);
        // Same product with the same add-ons already present: quantity grows by one, e.g. 2
        // becomes 3.
        if (cartItem != null) {
            cartItem.setQuantity(cartItem.getQuantity() + 1);
        } else {
            // A new line starts at quantity 1 and goes into both the cart list and the map under
            // the same key, so later adds and removes can find it.
            CartItemDTO cartItemNewDTO = new CartItemDTO(
                    product.getSubTitle(),
                    product.getId(), 1,
                    product.getMrp(),
                    product.getPrice(),
                    product.isVisible());
            cartItemNewDTO.setAddons(product.getAddons());
            saveCart.getItems().add(cartItemNewDTO);
            productMap.put(productPosKey, cartItemNewDTO);
        }
        // With a null callback only the local cart changes and nothing is sent to the server.
        if (callBack != null) {
            menuValidateCart(callBack);
        }
    }

    /***
     * Remove all Elements belong to cart
     *
     * @param cartItems
     * @param callBack
     */
    public void removeAllCartItems(ArrayList<CartItemDTO> cartItems, CallBack callBack) {
        // Every cart line whose key matches an entry of cartItems is dropped, so all lines sharing
        // one key go; the shared map is not changed here.
        if (CollectionUtils.isNotEmpty(cartItems)) {
            for (CartItemDTO cartItem : cartItems) {

                String productIdPrimary = createUniqueProductKey(cartItem.getProductId(),
                        cartItem.getAddons());

                // Removing through the ListIterator avoids a ConcurrentModificationException while
                // deleting during the walk.
                ListIterator<CartItemDTO> listIterator = saveCart.getItems().listIterator();
                if (listIterator != null) {
                    while (listIterator.hasNext()) {
                        CartItemDTO cartItemDTO = listIterator.next();
                        String productPosKeyDB = createUniqueProductKey(cartItemDTO.getProductId(),
                                cartItemDTO.getAddons());
                        if (productPosKeyDB.equals(productIdPrimary)) {
                            listIterator.remove();
                        }
                    }
                }
            }
        }
        // Validation runs once after all removals, not once per item.
        if (callBack != null) {
            menuValidateCart(callBack);
        }
    }

    /**
     * validate cart response
     *
     * @param callBack
     */

    private void validateCart(final CallBack callBack) {
        // Runs before the request is built. If no visible line is left, the cart and request are
        // cleared first, so the request is then built from the cleared state.
        checkOnlyUpSellItems();
        // This local is the same object as the cartRequest field, which getValidateCartRequestDTO
        // fills and returns; the error handler reads its item count.
        final ValidateCartRequest cartRequest = getValidateCartRequestDTO();
        // The call runs on a new thread and results arrive on the Android main thread, so
        // callbacks can update the UI.
        saveCartService.cartValidate(cartRequest).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<ValidateCartResponse>() {
                    @Override
                    public void onSuccess(ValidateCartResponse response) {
                        // Success path: the bundle map, the full response and the returned cart go
                        // into shared state and preferences before saveCart is replaced and the
                        // caller is notified.
                        AppUtility.getSharedState().setBmsmProductMap(response.getBmsmProductMap());
                        AppUtility.getSharedState().setValidateCartResponse(response);
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setSaveCart(response.getCart());
                        saveCart = response.getCart();
                        // A reply without upsell products keeps the previous upsell list.
                        if (saveCart.getUpsellProducts() != null) {
                            upSellItems = saveCart.getUpsellProducts();
                        }
                        callBack.onSuccess(response);
                        /*valid response for payment */
                        AppUtility.getBeanFactory().getPaymentManager().setCustomerVPA(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void _onResponseError(Throwable error) {
                        AuthenticationRestError restError = null;
                        boolean showCartItems = false;
                        // The HTTP error body is parsed as a ValidateCartResponse because it can
                        // still carry a corrected cart.
                        if (error instanceof HttpException) {
                            final HttpException httpException = (HttpException) error;
                            ValidateCartResponse response = ErrorUtils.parseErrorBody(httpException.response());
                            AppUtility.getSharedState().setValidateCartResponse(response);
                            // When the error reply carries a cart with items, it is adopted and
                            // persisted much as on success.
                            if (response.getCart() != null && response.getCart().getItems() != null) {
                                AppUtility.getBeanFactory().getCartManager().setSaveCart(response.getCart());
                                // The flag is true when the server returns as many lines as were
                                // sent: 3 sent and 3 returned sets it true, 3 sent and 2 returned
                                // sets it false.
                                isPriceChangeError = (cartRequest.getItems().size() == response.getCart().getItems().size());
                                AppUtility.getBeanFactory().getSharePreferenceUtil().setSaveCart(response.getCart());
                                saveCart = response.getCart();
                                if (saveCart != null && saveCart.getUpsellProducts() != null) {
                                    upSellItems = saveCart.getUpsellProducts();
                                }
                                // The error from the body is kept for the failure callback.
                                restError = response.getError();
                                // A non-empty returned cart makes the caller get onSuccess even
                                // though the HTTP call failed.
                                if (saveCart != null && saveCart.getItems() != null && saveCart.getItems().size() > 0) {
                                    showCartItems = true;
                                }
                            } else
                                restError = ErrorUtils.parseError(httpException.response());
                            // Checked again after adopting the server's cart, which may now hold
                            // only hidden lines and would then be cleared.
                            checkOnlyUpSellItems();
                            if (showCartItems)
                                callBack.onSuccess(response);
                            else {
                                // A failure also fires an analytics popup event carrying the error
                                // message.
                                callBack.onFailure(restError);
                                validateCartErrorEvent(restError);
                            }
                        } else if (error instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);
                        }
                        // Customer VPA is cleared on every error outcome, as it is on success.
                        AppUtility.getBeanFactory().getPaymentManager().setCustomerVPA(null);
                    }
                });
    }

    /*
     * Adds a cross sell product to cart, or increases its quantity
     *  @param product
     *  @param callBack*/

    public void addCrossellProduct(ProductDTO product, final CallBack callBack) {
        // Same steps as addProduct, except a new line is built with the extra true argument of the
        // CartItemDTO constructor.
        Map<String, CartItemDTO> productMap = AppUtility.getSharedState().getSavedItemsMap();
        String productPosKey = createUniqueProductKey(product.getId(),
                product.getAddons());
        CartItemDTO cartItem = productMap.get(productPosKey);
        if (cartItem != null) {
            cartItem.setQuantity(cartItem.getQuantity() + 1);
        } else {
            CartItemDTO cartItemNewDTO = new CartItemDTO(
                    product.getSubTitle(),
                    product.getId(), 1,
                    product.getMrp(),
                    product.getPrice(),
                    product.isVisible(), true);
            cartItemNewDTO.setAddons(product.getAddons());
            saveCart.getItems().add(cartItemNewDTO);
            productMap.put(productPosKey, cartItemNewDTO);
        }
        // Validation uses the menu entry point, as addProduct does.
        if (callBack != null) {
            menuValidateCart(callBack);
        }
    }


    /**
     * This method calls on removing item
     *
     * @param product
     * @param callBack
     */
    public void removeProduct(ProductDTO product, CallBack callBack) {
        Map<String, CartItemDTO> productMap = AppUtility.getSharedState().getSavedItemsMap();
        String productPosKey = createUniqueProductKey(product.getId(),
                product.getAddons());
        CartItemDTO cartItem = productMap.get(productPosKey);
        // When the key is not in the shared map nothing changes and no validation is sent.
        if (cartItem != null) {
            // At the last unit, both the product and the line drop to 0 and every list line with
            // this key is removed; the map entry stays, holding quantity 0.
            if (cartItem.getQuantity() == 1) {
                product.setQuantity(0);
                cartItem.setQuantity(0);
                ListIterator<CartItemDTO> listIterator = saveCart.getItems().listIterator();
                while (listIterator.hasNext()) {
                    CartItemDTO iterator = listIterator.next();
                    String productPosKeyDB = createUniqueProductKey(
                            iterator.getProductId(),
                            iterator.getAddons());
                    if (productPosKeyDB.equals(productPosKey)) {
                        listIterator.remove();
                    }
                }
            } else {
                // Otherwise both counts fall by one, e.g. 3 becomes 2.
                cartItem.setQuantity(cartItem.getQuantity() - 1);
                product.setQuantity(product.getQuantity() - 1);
            }
            if (callBack != null) {
                menuValidateCart(callBack);
            }
        }
    }

    /**
     * Same steps as removeProduct, but revalidates through cartCrossellValidate, which only turns
     * upsell filtering off and leaves the request's delivery slot and club settings as they are.
     */
    public void removeCrosssellProduct(ProductDTO product, CallBack callBack) {
        Map<String, CartItemDTO> productMap = AppUtility.getSharedState().getSavedItemsMap();
        String productPosKey = createUniqueProductKey(product.getId(),
                product.getAddons());
        CartItemDTO cartItem = productMap.get(productPosKey);
        if (cartItem != null) {
            if (cartItem.getQuantity() == 1) {
                product.setQuantity(0);
                cartItem.setQuantity(0);
                ListIterator<CartItemDTO> listIterator = saveCart.getItems().listIterator();
                while (listIterator.hasNext()) {
                    CartItemDTO iterator = listIterator.next();
                    String productPosKeyDB = createUniqueProductKey(
                            iterator.getProductId(),
                            iterator.getAddons());
                    if (productPosKeyDB.equals(productPosKey)) {
                        listIterator.remove();
                    }
                }
            } else {
                cartItem.setQuantity(cartItem.getQuantity() - 1);
                product.setQuantity(product.getQuantity() - 1);
            }
            if (callBack != null) {
                cartCrossellValidate(callBack);
            }
        }
    }

    public CartDTO getSaveCart() {
        return saveCart;
    }

    /**
     * Replaces only the in-memory reference; preferences are not written.
     */
    public void setSaveCart(CartDTO saveCart) {
        this.saveCart = saveCart;
    }

    /**
     * return the up sell products of the cart
     */
    public List<ProductDTO> getUpSellItems() {
        return upSellItems;
    }

    public void setUpSellItems(List<ProductDTO> upSellItems) {
        this.upSellItems = upSellItems;
    }

    /**
     * Returns the live request, so changes made through it reach the next validation.
     */
    public ValidateCartRequest getCartRequest() {
        return cartRequest;
    }

    /**
     * Fills the shared request in place rather than building a new one, and updates the user
     * manager as a side effect.
     */
    private ValidateCartRequest getValidateCartRequestDTO() {
        ValidateCartRequest validateCartRequestDTO = getCartRequest();
        // The address comes from the last catalogue fetch and overwrites any address set through
        // setDeliveryAddress.
        validateCartRequestDTO.setAddress(CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
        // The wallet-money choice is copied from shared state and mirrored to the user manager.
        validateCartRequestDTO.setApplyFreshmoney(AppUtility.getSharedState().isApplyFreshmoney());
        AppUtility.getBeanFactory().getUserManager()
                .updateFreshmoneyOptional(AppUtility.getSharedState().isApplyFreshmoney());
        // The bank-offer card is sent only when the main activity exists and reports
        // binNumberRequestChanges. Otherwise the shared card is set to null first, so null is both
        // sent and mirrored.
        if ((MainActivity.getInstance() != null) && MainActivity.getInstance().binNumberRequestChanges()) {
            validateCartRequestDTO.setSavedCardDTO(AppUtility.getSharedState().getSavedCardDTOBankOffer());
            AppUtility.getBeanFactory().getUserManager()
                    .updateBankOffer(AppUtility.getSharedState().getSavedCardDTOBankOffer());
        } else {
            AppUtility.getSharedState().setSavedCardDTOBankOffer(null);
            validateCartRequestDTO.setSavedCardDTO(AppUtility.getSharedState().getSavedCardDTOBankOffer());
            AppUtility.getBeanFactory().getUserManager()
                    .updateBankOffer(AppUtility.getSharedState().getSavedCardDTOBankOffer());
        }
        // If saveCart or its item list is null, the items from the previous request stay on it.
        ArrayList<CartItemRequestDTO> itemRequestDTOList = new ArrayList<>();
        if (saveCart != null) {
            // The cart id is set only when present, so an id from an earlier call is otherwise
            // kept.
            if (saveCart.getId() != null) {
                validateCartRequestDTO.setCartId(saveCart.getId());

            }
            if (saveCart.getItems() != null) {
                // Each cart line maps to one request item carrying id, quantity, selling price,
                // add-ons and the upsale flag.
                for (CartItemDTO cartItemPrimary : saveCart.getItems()) {
                    CartItemRequestDTO cartRequestItem = new CartItemRequestDTO();
                    cartRequestItem.setProductId(cartItemPrimary.getProductId());
                    cartRequestItem.setQuantity(cartItemPrimary.getQuantity());
                    cartRequestItem.setSellingPrice(cartItemPrimary.getSellingPrice());
                    cartRequestItem.setAddons(cartItemPrimary.getAddons());
                    cartRequestItem.setUpsaleItem(cartItemPrimary.isUpsaleItem());
                    itemRequestDTOList.add(cartRequestItem);
                }
                validateCartRequestDTO.setItems(itemRequestDTOList);
            }
        }
        return validateCartRequestDTO;
    }

    /**
     * Check is cart is Empty
     *
     * @return
     */
    public boolean isCartEmpty() {
        // True for a null or empty item list.
        if (saveCart.getItems() == null || saveCart.getItems().size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * validate cart if product are added or removed (menu purpose)
     *
     * @param callBack
     */
    public void menuValidateCart(CallBack callBack) {
        // Menu validation clears any delivery slot on the shared request.
        getValidateCartRequestDTO().setDeliverySlotId(null);
        // Stored club preferences are sent only when non-empty; otherwise the request keeps what
        // it already held.
        Map<String, Boolean> targetUserPrefrenceMap = AppUtility.getBeanFactory().getSharePreferenceUtil().getFreshClubUserPrefs();
        if (MapUtils.isNotEmpty(targetUserPrefrenceMap))
            cartRequest.setCartClubSubscribeDTO(targetUserPrefrenceMap);

        // Upsell filtering is off for menu changes.
        cartRequest.setFilterUpSale(false);

        validateCart(callBack);
    }

    /*
    * Validate Cart Cross sell  product
    * @param callBack*/
    public void cartCrossellValidate(CallBack callBack) {
        // Unlike menuValidateCart, leaves the request's delivery slot and club settings untouched.
        cartRequest.setFilterUpSale(false);
        validateCart(callBack);
    }

    /**
     * validate cart if product are added and only cart(cart purpose)
     *
     * @param callBack
     */
    public void cartValidate(CallBack callBack) {
        // Cart-screen validation asks the server to filter upsells and keeps the delivery slot.
        cartRequest.setFilterUpSale(true);
        Map<String, Boolean> targetUserPrefrenceMap = AppUtility.getBeanFactory().getSharePreferenceUtil().getFreshClubUserPrefs();
        if (MapUtils.isNotEmpty(targetUserPrefrenceMap))
            cartRequest.setCartClubSubscribeDTO(targetUserPrefrenceMap);
        validateCart(callBack);
    }

    public void cartClubValidate(CallBack callBack, Map<String, Boolean> freshClubMap) {
        // The given club map is sent and saved to preferences even when empty, unlike the other
        // entry points.
        cartRequest.setCartClubSubscribeDTO(freshClubMap);
        cartRequest.setFilterUpSale(false);
        AppUtility.getBeanFactory().getSharePreferenceUtil().setFreshClubUserPrefs(freshClubMap);
        validateCart(callBack);
    }

    /**
     * get ICA removal item info DTO on the basis of productId
     *
     * @param productId
     * @return
     */
    public ICARemovalItemInfoDTO onShowProductRemovalFragment(String productId) {

        ICARemovalItemInfoDTO icaRemovalItemInfoDTO = new ICARemovalItemInfoDTO();
        // The keys are copied into a list before the walk.
        ArrayList<String> keyList = new ArrayList<>(AppUtility.getSharedState().getSavedItemsMap().keySet());

        if (CollectionUtils.isNotEmpty(keyList)) {
            int numberCount = 0;
            for (String key : keyList) {
                // The part before the first # is the product id, e.g. key 197616524222#22655 gives
                // 197616524222.
                String[] value = key.split("#");
                // Each match overwrites the stored line. The second match sets show and returns,
                // so show means the product sits in the cart under at least two add-on
                // combinations.
                if (productId.equalsIgnoreCase(value[0])) {
                    icaRemovalItemInfoDTO.setCartItemDTO(AppUtility.getSharedState().getSavedItemsMap().get(key));
                    numberCount++;
                    if (numberCount > 1) {
                        icaRemovalItemInfoDTO.setShow(true);
                        return icaRemovalItemInfoDTO;
                    }
                }
            }
        }
        // No match leaves the item unset; one match sets the item; in both cases show is not set
        // here.
        return icaRemovalItemInfoDTO;
    }


    /**
     * Add offer code in request
     *
     * @param code
     */
    public void setOfferCode(String code) {
        // The offer sits on the shared request and goes out with the next validation.
        OfferDTO offerDTO = new OfferDTO();
        offerDTO.setCode(code);
        cartRequest.setOffer(offerDTO);
    }

    public void removeOffer(boolean isRemoveOffer) {
        // Removal sends an empty code together with the removed flag.
        OfferDTO offerDTO = new OfferDTO();
        offerDTO.setCode("");
        cartRequest.setOffer(offerDTO);
        cartRequest.setRemovedOffer(isRemoveOffer);
    }

    public AddressDTO getDeliveryAddress() {
        return cartRequest.getAddress();
    }

    public void setDeliveryAddress(AddressDTO address) {
        // The next getValidateCartRequestDTO call replaces this with the last catalogue address.
        cartRequest.setAddress(address);
    }

    public void setDeliverySlotId(String id) {
        // Kept until menuValidateCart clears it or clearCart replaces the request.
        cartRequest.setDeliverySlotId(id);
    }

    public void clearProductsQuantity(List<ProductDTO> products) {
        for (ProductDTO product : products) {
            product.setQuantity(0);
        }
    }

    /**
     * set Selected Item QTY to product
     *
     * @param products
     */
    public void loadProductsFromSavedCart(List<ProductDTO> products) {
        // All products start at 0, so ones not in the cart show nothing.
        clearProductsQuantity(products);
        ArrayList<CartItemDTO> arrayList = new ArrayList<>();
        if (saveCart != null && saveCart.getItems() != null) {
            for (CartItemDTO cartItemDTO : saveCart.getItems()) {
                for (ProductDTO product : products) {
                    // A matching product gets the total over all lines with its id; lines of
                    // quantity 1 and 2 for one id give 3. An unavailable product stays at 0.
                    if (product.getId().equals(cartItemDTO.getProductId())) {
                        product.setQuantity(0);
                        if (product.getIsAvailable()) {
                            product.setQuantity(onICAApplicable(product.getId()));
                        }
                    }
                }
                // Every line is collected in its original order and the list is refilled with
                // them, leaving the same lines in the same order.
                arrayList.add(cartItemDTO);
            }
        }
        if (saveCart != null && saveCart.getItems() != null) {
            saveCart.getItems().clear();
            saveCart.getItems().addAll(arrayList);
        }
    }

    /**
     * String key for unique product example:- productId : 197616524222   selectedProductAddOnIds :- 22655,22562
     * gives 197616524222#22655#22562 (add on ids sorted in descending order)
     *
     * @param productId
     * @param selectedProductAddOnIds
     * @return product id and add on ids joined by "#"
     */
    public String createUniqueProductKey(long productId, List<AddOnCartDTO> selectedProductAddOnIds) {
        StringBuilder productRelevantId = new StringBuilder();
        productRelevantId.append(productId);
        productRelevantId.append("#");
        // With no add-ons the key is the id followed by one #, which the final cut removes, so id
        // 42 gives 42.
        if (CollectionUtils.isNotEmpty(selectedProductAddOnIds)) {
            // Collections.sort reorders the caller's add-on list in place into descending id
            // order, which makes keys independent of the order add-ons were chosen.
            Collections.sort(selectedProductAddOnIds, new Comparator<AddOnCartDTO>() {
                public int compare(AddOnCartDTO a, AddOnCartDTO b) {
                    return a.getId() < b.getId() ? 1 : a.getId() > b.getId() ? -1 : 0;
                }
            });

            for (AddOnCartDTO addOnId : selectedProductAddOnIds) {
                productRelevantId.append(addOnId.getId());
                productRelevantId.append("#");
            }
        }
        // Cutting at the last # drops the trailing separator.
        return new StringBuilder(productRelevantId.subSequence(0, productRelevantId.lastIndexOf("#"))).toString();
    }

    public int getCartCount() {
        int cartCount = 0;
        // Sums quantities over all lines, e.g. lines of 2 and 3 give 5; an empty list gives 0.
        if (saveCart.getItems().size() > 0) {
            for (CartItemDTO selectedCartItem : saveCart.getItems()) {
                cartCount += selectedCartItem.getQuantity();
            }
        }
        return cartCount;
    }


    /**
     * Count Quantity of specific same product
     *
     * @param productId
     */
    public int onICAApplicable(Long productId) {
        // Lines of one product with different add-ons are separate, so their quantities are added;
        // the result is 0 when none match or the list is empty.
        int count = 0;
        if (CollectionUtils.isNotEmpty(saveCart.getItems())) {
            for (CartItemDTO item : saveCart.getItems()) {
                if (item.getProductId().equals(productId)) {
                    count = count + item.getQuantity();
                }
            }
        }
        return count;
    }


    /**
     * Get Add On
     *
     * @param address
     * @param productId
     * @param callBack
     */
    public void getAddOn(AddressDTO address, Long productId, final CallBack callBack) {
        // The request carries address and product id. On success the callback gets the add-on list
        // as received; on failure it gets null.
        AddOnDTO addOnDTO = new AddOnDTO();
        addOnDTO.setAddress(address);
        addOnDTO.setProductId(productId);
        saveCartService.getAddOns(addOnDTO).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<List<ProductAddOnsResponse>>() {

                    @Override
                    public void onSuccess(@NonNull List<ProductAddOnsResponse> productAddOnsResponseList) {
                        callBack.onSuccess(productAddOnsResponseList);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable error) {
                        if (callBack != null) {
                            callBack.onFailure(null);
                        }
                    }
                });
    }

    /**
     * Get Payment methods from server and keep them in shared state
     *
     * @param callBack
     */
    public void getPaymentOptions(boolean isFreshMoneyOptional, boolean isBankOffer, boolean ignoreAddressCheck, final CallBack callBack) {
        saveCartService.getPaymentOptions(ignoreAddressCheck, isFreshMoneyOptional, isBankOffer, AppUtility.isPhonePeInstalled())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<JustPayInitiationResponse>() {
                    @Override
                    public void onSuccess(@NonNull JustPayInitiationResponse justPayPaymentOptions) {
                        // The full response is stored first, then payment methods are indexed by
                        // group.
                        AppUtility.getSharedState().setPaymentOptionInfo(justPayPaymentOptions);
                        LinkedHashMap<PaymentGroup, PaymentMethods> paymentMethodsMap = new LinkedHashMap<>();
                        // LinkedHashMap keeps server order; a repeated group replaces the earlier
                        // value but keeps its first position.
                        for (PaymentMethods paymentMethods : justPayPaymentOptions.getPaymentMethods()) {
                            paymentMethodsMap.put(paymentMethods.getPaymentGroup(), paymentMethods);
                            // Wallet group options are passed on to update the wallet payment DTO.
                            if (paymentMethods.getPaymentGroup() == PaymentGroup.WALLET) {
                                AmazonPayAction.gAmazonPayAction().updateAmazonPayPaymentDTO(paymentMethods.getPaymentOptions());
                            }
                        }
                        // The cash-on-delivery flag follows the first option of the CASH group;
                        // with no CASH group the flag keeps its previous value.
                        if (paymentMethodsMap.containsKey(PaymentGroup.CASH)) {
                            if ((paymentMethodsMap.get(PaymentGroup.CASH)).getPaymentOptions().get(0).isEnabled()) {
                                AppUtility.getSharedState().setCODEnabled(true);
                            } else {
                                AppUtility.getSharedState().setCODEnabled(false);
                            }
                        }
                        AppUtility.getSharedState().setPaymentMethodsHashMap(paymentMethodsMap);
                        callBack.onSuccess(justPayPaymentOptions);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable error) {
                        // On failure an empty response replaces any earlier stored payment info.
                        AppUtility.getSharedState().setPaymentOptionInfo(new JustPayInitiationResponse());
                        if (callBack != null) {
                            callBack.onFailure(null);
                        }
                    }
                });
    }


/*
* lazy pay eligibility call*/
public void lazyPayEligibilityCall() {

    // Builds the same shared request that validation uses, so this also updates address,
    // wallet-money and bank-offer state.
    ValidateCartRequest validateCartRequest = getValidateCartRequestDTO();
    // Runs only when the request has an address and a service exists.
    if (validateCartRequest != null && validateCartRequest.getAddress() != null && saveCartService != null) {
        saveCartService.lazyPayEligibility(validateCartRequest).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LazyPayEligibilityResponseDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull LazyPayEligibilityResponseDTO lazyPayEligibilityResponseDTO) {
                        AppUtility.getSharedState().setLazyPayEligibilityResponseDTO(lazyPayEligibilityResponseDTO);

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppUtility.getSharedState().setLazyPayEligibilityResponseDTO(null);

                    }
                });
    }
}

    /**
     * Clear cart items and reset the cart request
     */
    public void clearCart() {
        // Items and additional products are cleared in place first, so anyone holding these lists
        // sees them empty.
        if (saveCart != null && saveCart.getItems() != null) {
            saveCart.getItems().clear();
            if (saveCart.getAdditionalProductResultDTO() != null) {
                saveCart.getAdditionalProductResultDTO().clear();
            }
        }
        // Preferences are cleared, then saveCart is reloaded from them.
        AppUtility.getBeanFactory().getSharePreferenceUtil().clearCart();
        saveCart = AppUtility.getBeanFactory().getSharePreferenceUtil().getSaveCart();
        // A fresh request drops the offer, address, slot and club settings.
        cartRequest = new ValidateCartRequest();
    }

    /**
     * Get current cart reference
     *
     * @return
     */
    public ArrayList<CartItemDTO> getCartsItems() {
        // Returns the live list, so changes to it change the cart.
        return saveCart.getItems();
    }

    /**
     * Get current cart reference
     *
     * @return
     */
    public ArrayList<CartItemDTO> getCart() {
        return saveCart.getItems();
    }

    public boolean isPriceChangeError() {
        return isPriceChangeError;
    }

    /**
     * Check if any Product Has not Available
     *
     * @return
     */
    public boolean isCartAvailable() {
        // False as soon as any line is unavailable; an empty cart counts as available.
        for (CartItemDTO item : saveCart.getItems()) {
            if (!item.isAvailable()) {
                return false;
            }
        }
        return true;
    }


    /*
     * if Cart only contains UpSellItems,then clear Cart */

    private void checkOnlyUpSellItems() {
        // Starts true and becomes false at the first visible line, so an empty cart, or one
        // holding only hidden lines, gets cleared.
        boolean isCartHasItem = true;
        for (CartItemDTO item : saveCart.getItems()) {
            if (item.isVisible()) {
                isCartHasItem = false;
                break;
            }
        }
        if (isCartHasItem) {
            // Menu listeners get a refresh message before the cart is cleared.
            LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.MENUREFRESH,"Clear","Clear Cart"));
            clearCart();
        }
    }

    /**
     * Removes every line with the item's key, then revalidates with upsell filtering on.
     */
    public void removeCartItem(CartItemDTO cartItem, CallBack callBack) {
        String productPosKey = createUniqueProductKey(cartItem.getProductId(),
                cartItem.getAddons());

        ListIterator<CartItemDTO> listIterator = saveCart.getItems().listIterator();
        while (listIterator.hasNext()) {
            CartItemDTO iterator = listIterator.next();
            String productPosKeyDB = createUniqueProductKey(
                    iterator.getProductId(),
                    iterator.getAddons());
            if (productPosKeyDB.equals(productPosKey)) {
                listIterator.remove();
            }
        }

        if (callBack != null) {
            cartValidate(callBack);
        }
    }


    /**
     * Same steps as addProduct, but revalidates through cartValidate with upsell filtering on.
     */
    public void addCartCrossellProduct(ProductDTO product, CallBack callBack) {
        Map<String, CartItemDTO> productMap = AppUtility.getSharedState().getSavedItemsMap();
        String productPosKey = createUniqueProductKey(product.getId(),
                product.getAddons());
        CartItemDTO cartItem = productMap.get(productPosKey);
        if (cartItem != null) {
            cartItem.setQuantity(cartItem.getQuantity() + 1);
        } else {
            CartItemDTO cartItemNewDTO = new CartItemDTO(
                    product.getSubTitle(),
                    product.getId(), 1,
                    product.getMrp(),
                    product.getPrice(),
                    product.isVisible());
            cartItemNewDTO.setAddons(product.getAddons());
            saveCart.getItems().add(cartItemNewDTO);
            productMap.put(productPosKey, cartItemNewDTO);
        }
        if (callBack != null) {
            cartValidate(callBack);
        }
    }
    /**
     * If the key is found, the existing line's quantity is set to previousQuantity. If not, the
     * given item object itself is appended to both the list and the map.
     */
    public void addCartItem(CartItemDTO cartItem, int previousQuantity, CallBack callBack) {
        Map<String, CartItemDTO> productMap = AppUtility.getSharedState().getSavedItemsMap();
        String productPosKey = createUniqueProductKey(cartItem.getProductId(),
                cartItem.getAddons());
        CartItemDTO productCartItem = productMap.get(productPosKey);
        if (productCartItem != null) {
            productCartItem.setQuantity(previousQuantity);
        } else {
            saveCart.getItems().add(cartItem);
            productMap.put(productPosKey, cartItem);
        }


        if (callBack != null) {
            cartValidate(callBack);
        }
    }

    private void validateCartErrorEvent(AuthenticationRestError error) {
        try {
            // The label stays empty when the error or its message is missing.
            String label = "";
            if (error != null && StringUtils.isNotBlank(error.getMessage())) {
                label = error.getMessage();
            }
            // Any exception from the analytics call is swallowed, so the failure callback already
            // sent is unaffected.
            CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(FMApplication.getContext(), "pop up", label, "displayed", "alert");
        } catch (Exception e) {
        }
    }

}

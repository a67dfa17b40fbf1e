/*
 * Fetches the catalogue and single product details from the catalogue service. It also turns a
 * catalogue response into products grouped by category and drops products that cannot be delivered
 * today. Both fetches copy the saved cart's items into the request, run on a new thread and report
 * to a CallBack on the Android main thread. A successful catalogue fetch writes serviceability
 * into shared state and records the address as the last serviceable or the non-serviceable one.
 * fetchProductDetail then reuses that last serviceable address, so it needs an earlier catalogue
 * fetch to include an address.
 */
package com.welnedor.domain.manager;

import com.welnedor.data.models.request.CatalogueApiRequest;
import com.welnedor.data.models.request.CatalougeItemRequestDTO;
import com.welnedor.data.models.request.ProductDetailApiRequest;
import com.welnedor.data.models.response.CatalogueApiResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.data.network.ErrorUtils;
import com.welnedor.data.network.RxGlobalStatusCallback;
import com.welnedor.data.network.services.ICatalogueService;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.CustomCollection;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.ProductDeliveryTimingLiteDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.util.AppUtility;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

public class CatalogueManager {


    @SuppressWarnings("CanBeFinal")
    private ICatalogueService catalogueService;

    public CatalogueManager(ICatalogueService catalogueService) {
        this.catalogueService = catalogueService;
    }

    /**
     * Copies product id, quantity and selling price from each saved cart item. When the saved cart
     * has no item list, the request's cart items are left untouched rather than set to an empty
     * list. ProductDetailApiRequest is passed here too, so it must be a CatalogueApiRequest.
     */
    private void setCartItemsInGetProductCall(CatalogueApiRequest request) {
        ArrayList<CatalougeItemRequestDTO> catalougeItemRequestDTOs = new ArrayList<>();

        if (AppUtility.getBeanFactory().getCartManager().getSaveCart().getItems() != null) {

            for (CartItemDTO cartItemLiteDTO : AppUtility.getBeanFactory().getCartManager().getSaveCart().getItems()) {

                CatalougeItemRequestDTO catalougeItemRequestDTO = new CatalougeItemRequestDTO();
                catalougeItemRequestDTO.setProductId(cartItemLiteDTO.getProductId());
                catalougeItemRequestDTO.setQuantity(cartItemLiteDTO.getQuantity());
                catalougeItemRequestDTO.setSellingPrice(cartItemLiteDTO.getSellingPrice());
                catalougeItemRequestDTOs.add(catalougeItemRequestDTO);
            }
            request.setCartItems(catalougeItemRequestDTOs);
        }

    }

    /**
     * Scans the windows in list order and decides on the first one whose start and end hours
     * enclose the current hour, without checking later windows. For a window of 9 to 14, 13:40
     * gives true, 14:00 gives true and 14:05 gives false. A null or empty list, or no enclosing
     * window, gives false.
     */
    public boolean checkDeliveryCondition(ArrayList<ProductDeliveryTimingLiteDTO> productDeliveryTimingLiteDTOList) {
        boolean condition = false;
        Date date = new Date();
        // Date.getHours reads the device clock in the default time zone.
        int hour = date.getHours();
        if (productDeliveryTimingLiteDTOList != null)
            for (ProductDeliveryTimingLiteDTO productDeliveryTimingLiteDTO : productDeliveryTimingLiteDTOList) {
                if (hour <= productDeliveryTimingLiteDTO.getEndTime() &&
                        productDeliveryTimingLiteDTO.getStartTime() <= hour) {
                    // Within the end hour only exactly on the hour counts as deliverable
                    if (hour == productDeliveryTimingLiteDTO.getEndTime() &&
                            date.getMinutes() > 0)
                        condition = false;
                    else
                        condition = true;
                    return condition;
                } else
                    condition = false;
            }

        return condition;

    }

    /**
     * collectionId is optional, and when it is null no collection id is set on the request.
     */
    public void fetchProduct(final CallBack callBack, final AddressDTO addressDTO, final Long collectionId) {
        CatalogueApiRequest request = new CatalogueApiRequest(addressDTO);
        if (collectionId != null) {
            request.setCollectionId(collectionId);
        }
        setCartItemsInGetProductCall(request);
        catalogueService.fetchCatalogueLite(request).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<CatalogueApiResponse>() {
            @Override
            public void onSuccess(CatalogueApiResponse catalogueApiResponse) {
                // A null response ends here without any callback, so the caller hears nothing.
                if (catalogueApiResponse != null) {
                    AppUtility.getSharedState().setServiceable(catalogueApiResponse.getServiceability().isServiceable());
                    AppUtility.getSharedState().setReasonDescription(catalogueApiResponse.getServiceability().getReasonDescription());
                    // Only a serviceable result updates the last fetched address that
                    // fetchProductDetail reads later.
                    if (catalogueApiResponse.getServiceability().isServiceable()){
                        CatalogueFetchAction.getCatalogueFetchAction().setLastFetchedCatalogAddress(addressDTO);
                    } else {
                        CatalogueFetchAction.getCatalogueFetchAction().setNonServicableCatalogAddress(addressDTO);
                    }
                    callBack.onSuccess(catalogueApiResponse);
                    // The refetch flag is cleared only after the callback returns, so a callback
                    // that throws leaves the flag set.
                    AppUtility.getSharedState().setShouldFetchCatalogue(false);
                }
            }

            @Override
            public void _onResponseError(Throwable error) {
                // Only HTTP errors carry parsed details. IOException and every other error report
                // null.
                if (error instanceof HttpException) {
                    Response response = ((HttpException) error).response();
                    AuthenticationRestError authenticationRestError = ErrorUtils.parseError(response);
                    callBack.onFailure(authenticationRestError);
                } else if (error instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }


            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Uses the last serviceable address recorded by fetchProduct. Before any serviceable fetch, it
     * falls back to the constructor that takes only the product id.
     */
    public void fetchProductDetail(final CallBack callBack, final Long productId) {
        AddressDTO addressDTO = CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress();
        ProductDetailApiRequest request;
        if (addressDTO != null) {
            request = new ProductDetailApiRequest(addressDTO,productId);
        } else {
            request = new ProductDetailApiRequest(productId);
        }
        setCartItemsInGetProductCall(request);
        catalogueService.fetchProductDetail(request).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<ProductDTO>() {
            @Override
            public void onSuccess(@NonNull ProductDTO productDTO) {

                // A null product produces no callback at all.
                if (productDTO != null) {
                    callBack.onSuccess(productDTO);
                }
            }

            @Override
            public void _onResponseError(@NonNull Throwable error) {

                if (error instanceof HttpException) {
                    Response response = ((HttpException) error).response();
                    AuthenticationRestError authenticationRestError = ErrorUtils.parseError(response);
                    // If parsing returns null, the code falls through to the generic null failure
                    // below.
                    if (authenticationRestError != null) {
                        callBack.onFailure(authenticationRestError);
                        return;
                    }
                }
                if (error instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }

            }


            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }


    /**
     * Walks the categories in response order and keys each product list by category name in a
     * LinkedHashMap, so display order follows the response. Products are changed in place: each
     * one gets the image base path prepended and its category name set, so calling this twice on
     * the same response prefixes the image twice. Null products are skipped. Filtering runs last,
     * and categories it empties remain as keys.
     */
    public LinkedHashMap<String, ArrayList<ProductDTO>> getProductsFromResponse(CatalogueApiResponse catalogueApiResponse, boolean skipSharedStateUpdate) {
        LinkedHashMap<String, ArrayList<ProductDTO>> products = new LinkedHashMap<>();
        HashMap<Long, Integer> map = new HashMap<>();
        HashMap<Long, String> categoryIdToNameMap = new HashMap<>();
        HashMap<String, Long> catgeoryNameToIdMap = new HashMap<>();
        int i = 0;
        if (catalogueApiResponse != null && catalogueApiResponse.getCustomCollectionLiteDTOs() != null) {
            for (CustomCollection menuCategoryDTO : catalogueApiResponse.getCustomCollectionLiteDTOs()) {
                ArrayList<ProductDTO> productsLiteDTOList = new ArrayList<>();
                String imageUrlPrefix = catalogueApiResponse.getImageBasePath();
                for (ProductDTO productsLiteDTO : menuCategoryDTO.getProductLiteDTOList()) {
                    if (productsLiteDTO != null) {
                        productsLiteDTO.setImage(imageUrlPrefix + productsLiteDTO.getImage());
                        productsLiteDTO.setCategoryName(menuCategoryDTO.getName());
                        productsLiteDTOList.add(productsLiteDTO);
                    }
                }
                products.put(menuCategoryDTO.getName(), productsLiteDTOList);
                // Post-increment numbers positions from 0, so categories with ids 7 and then 9 map
                // to {7=0, 9=1}. A repeated category name replaces the earlier list but keeps its
                // original position in products, while each id still gets a new index.
                map.put(menuCategoryDTO.getId(), i++);
                categoryIdToNameMap.put(menuCategoryDTO.getId(), menuCategoryDTO.getName());
                catgeoryNameToIdMap.put(menuCategoryDTO.getName(), menuCategoryDTO.getId());
                // The same three map objects are passed on every pass, so after the loop shared
                // state has been handed the complete maps, built before filtering. With no
                // categories, shared state is not touched.
                if (!skipSharedStateUpdate) {
                    AppUtility.getSharedState().setCategoryMap(map);
                    AppUtility.getSharedState().setCategoryIdToNameMap(categoryIdToNameMap);
                    AppUtility.getSharedState().setProductCategoryNameToIdMap(catgeoryNameToIdMap);
                }
            }
        }
        products = removeInValidItems(products);

        return products;
    }

    /**
     * Returns the start hour of the first window, in list order, that begins after the current
     * hour, on a 12-hour clock. A start of 15 gives 3 PM, 12 gives 12 PM, 9 gives 9 AM and 0 gives
     * 0 AM. Returns null when no window starts later today. The list must not be null, because it
     * is iterated directly.
     */
    public String nextDeliverTime(ArrayList<ProductDeliveryTimingLiteDTO> productDeliveryTimingLiteDTOList) {

        for (ProductDeliveryTimingLiteDTO productDeliveryTimingLiteDTO : productDeliveryTimingLiteDTOList) {

            if (new Date().getHours() < productDeliveryTimingLiteDTO.getStartTime()) {
                String output = null;
                if (productDeliveryTimingLiteDTO.getStartTime() > 12)
                    output = (productDeliveryTimingLiteDTO.getStartTime() - 12) + " PM";

                else if (productDeliveryTimingLiteDTO.getStartTime() == 12)
                    output = "12 PM";
                else
                    output = productDeliveryTimingLiteDTO.getStartTime() + " AM";
                return output;
            }

        }

        return null;
    }

    public LinkedHashMap<String, ArrayList<ProductDTO>> removeInValidItems(LinkedHashMap<String, ArrayList<ProductDTO>> products) {

        // Replacing the value of an existing key is not a structural change, so calling put inside
        // the keySet loop does not throw ConcurrentModificationException. The same map is
        // returned.
        for (String key : products.keySet()) {
            ArrayList<ProductDTO> list = products.get(key);
            list = removeUnwantedProducts(list);
            products.put(key, list);

        }
        return products;
    }


    /**
     * Keeps a non-null product if a window covers the current time or one starts later today. With
     * windows of 8 to 11 and 18 to 22 at 14:30, neither covers hour 14, but 18 is later, so the
     * product stays. At 23:00 the same product is dropped.
     */
    public ArrayList<ProductDTO> removeUnwantedProducts(List<ProductDTO> menuProductsLiteDTOList) {

        ArrayList<ProductDTO> filteredProducts = new ArrayList<>();
        for (ProductDTO productDTO : menuProductsLiteDTOList) {

            if (productDTO != null) {
                boolean deliveryCondition = checkDeliveryCondition(productDTO.getProductDeliveryTimingLiteDTOList());
                if (deliveryCondition)
                    filteredProducts.add(productDTO);
                else if (nextDeliverTime(productDTO.getProductDeliveryTimingLiteDTOList()) != null)
                    filteredProducts.add(productDTO);
            }
        }

        return filteredProducts;
    }


}

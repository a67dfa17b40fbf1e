/*
 * Loads one product's details through the catalogue manager and hands the resulting ProductDTO to
 * the detail fragment.
 */
package com.welnedor.presentation.viewcontroller;

import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.manager.CatalogueManager;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.product.NewProductDetailFragment;

public class NewProductDetailController extends ViewController {

    public final NewProductDetailFragment productDetailFragment;
    private CatalogueManager catalogueManager;

    public NewProductDetailController(NewProductDetailFragment productDetailFragment) {
        this.productDetailFragment = productDetailFragment;
        this.catalogueManager = getCatalogueManager();
    }

    /**
     * The result must be a ProductDTO. The failure handler is empty, so the fragment is never told
     * about a failed call.
     */
    public void fetchProductDetailResponse(Long id) {
        catalogueManager.fetchProductDetail(new CallBack() {
            @Override
            public void onSuccess(Object result) {
                ProductDTO productDTO = (ProductDTO) result;
                productDetailFragment.onSuccessProductDetailCall(productDTO);
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
            }
        }, id);
    }

    /**
     * Takes the manager from the inherited beanFactory; the constructor calls this to fill
     * catalogueManager.
     */
    @Override
    public CatalogueManager getCatalogueManager() {
        return beanFactory.getCatalogueManager();
    }
}

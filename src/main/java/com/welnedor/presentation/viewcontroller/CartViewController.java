/*
 * Sits between CartFragment and the cart, payment and user managers. Each public action forwards
 * to a manager and wraps the caller's CallBack in one that updates the fragment and shared app
 * state around passing the result on. Successful add, remove and club-validate calls store the
 * BMSM product map from the returned ValidateCartResponse in shared state. The add paths also run
 * lazyPayEligibilityCall and may show a one-time freebie toast. Validation calls are wrapped in a
 * progress view, and failed validations log an analytics event.
 */
package com.welnedor.presentation.viewcontroller;

import android.widget.Toast;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.manager.CartManager;
import com.welnedor.domain.manager.UserManager;
import com.welnedor.domain.model.CartDTO;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.product.CartFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CartViewController extends ViewController {

    /**
     * Obtained from the base ViewController in the constructor and used by every cart action.
     */
    private CartManager cartManager;
    /**
     * The screen that this controller refreshes, shows progress on and reports errors to.
     */
    private CartFragment cartFragment;

    public CartViewController(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
        cartManager = getCartManager();

    }

    //store the BMSM product map from the response in shared state
    private void updateProductPricesOnBasedOfBMSM(HashMap<String, ProductDTO> product) {
        // Called from the success paths of the add, remove and club-validate calls, each passing
        // the map from its ValidateCartResponse.
        AppUtility.getSharedState().setBmsmProductMap(product);
    }

    public void addProduct(final ProductDTO product, final CallBack callback) {
        cartManager.addProduct(product, new CallBack() {
            @Override
            public void onSuccess(Object responseObject) {
                // On success, the eligibility check, the screen refresh and the caller's callback
                // all run before the BMSM map is stored, so code inside the callback still sees
                // the map from the previous call.
                lazyPayEligibilityCall();
                cartFragment.refresh();
                callback.onSuccess(responseObject);

                /*******
                 * Call to check if any freebie items added in cart
                 * if then show the toast
                 *******/

                ValidateCartResponse response = (ValidateCartResponse) responseObject;
                //store the BMSM product map from the response
                updateProductPricesOnBasedOfBMSM(response.getBmsmProductMap());

                // The toast appears only while the shared flag is false. Setting the flag to true
                // afterwards keeps later adds from showing it again, even when the new cart still
                // holds freebies.
                if (response.getCart().getFreebieItems() != null && response.getCart().getFreebieItems().size() > 0 && !AppUtility.getSharedState().isFreebieToastShown()) {
                    Toast.makeText(FMApplication.getContext(), FMApplication.getContext().getResources().getString(R.string.freebie_added_to_cart), Toast.LENGTH_LONG).show();
                    AppUtility.getSharedState().setFreebieToastShown(true);
                    // Records the toast display as a popup event.
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(FMApplication.getContext(), "pop up", "Freebie", "displayed", "toast");
                }


            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                // On failure the caller hears first, and the screen is refreshed afterwards.
                callback.onFailure(error);
                cartFragment.refresh();
            }
        });
    }

    /**
     * Same flow as addProduct, but the product goes through CartManager's cross-sell add call.
     */
    public void addCrossellProduct(final ProductDTO product, final CallBack callback) {
        cartManager.addCartCrossellProduct(product, new CallBack() {
            @Override
            public void onSuccess(Object responseObject) {
                lazyPayEligibilityCall();
                cartFragment.refresh();
                callback.onSuccess(responseObject);

                /*******
                 * Call to check if any freebie items added in cart
                 * if then show the toast
                 *******/

                ValidateCartResponse response = (ValidateCartResponse) responseObject;
                //store the BMSM product map from the response
                updateProductPricesOnBasedOfBMSM(response.getBmsmProductMap());


                if (response.getCart().getFreebieItems() != null && response.getCart().getFreebieItems().size() > 0 && !AppUtility.getSharedState().isFreebieToastShown()) {
                    Toast.makeText(FMApplication.getContext(), FMApplication.getContext().getResources().getString(R.string.freebie_added_to_cart), Toast.LENGTH_LONG).show();
                    AppUtility.getSharedState().setFreebieToastShown(true);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(FMApplication.getContext(), "pop up", "Freebie", "displayed", "toast");
                }


            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                callback.onFailure(error);
                cartFragment.refresh();
            }
        });
    }

    /**
     * Unlike addProduct, this method does not refresh cartFragment on either path.
     * cartItemPosition is passed straight to CartManager.
     */
    public void addToCart(final CartItemDTO cartItem, int cartItemPosition, final CallBack callback) {
        cartManager.addCartItem(cartItem, cartItemPosition, new CallBack() {

            @Override
            public void onSuccess(Object responseObject) {
                lazyPayEligibilityCall();
                callback.onSuccess(responseObject);

                /*******
                 * Call to check if any freebie items added in cart
                 * if then show the toast
                 *******/

                ValidateCartResponse response = (ValidateCartResponse) responseObject;
                //store the BMSM product map from the response
                updateProductPricesOnBasedOfBMSM(response.getBmsmProductMap());

                if (response.getCart().getFreebieItems() != null && response.getCart().getFreebieItems().size() > 0 && !AppUtility.getSharedState().isFreebieToastShown()) {
                    Toast.makeText(FMApplication.getContext(), FMApplication.getContext().getResources().getString(R.string.freebie_added_to_cart), Toast.LENGTH_LONG).show();
                    AppUtility.getSharedState().setFreebieToastShown(true);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(FMApplication.getContext(), "pop up", "Freebie", "displayed", "toast");
                }
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Order results, success or failure, are passed on to the caller's callback.
     */
    public void createCODOrder(final CallBack callback) {
        CallBack createOrderCallBack = new CallBack() {
            @Override
            public void onSuccess(Object responseObject) {
                callback.onSuccess(responseObject);
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                callback.onFailure(error);
            }
        };

        // Builds a cash-on-delivery order from whatever ValidateCartResponse shared state holds at
        // call time. The two "COD" strings, the false flag and the nulls are passed as given.
        AppUtility.getBeanFactory().getPaymentManager().createOrder(createOrderCallBack, AppUtility.getSharedState().getValidateCartResponse()
                , "COD", "COD", false, null, null);
    }

    public CartDTO getCart() {
        return cartManager.getSaveCart();
    }

    public boolean isCartAvailable() {
        return cartManager.isCartAvailable();
    }

    public boolean isCartEmpty() {
        return cartManager.isCartEmpty();
    }

    /**
     * Runs the check only when MainActivity exists and its current fragment is a CartFragment, so
     * adds made from other screens skip it.
     */
    public void lazyPayEligibilityCall() {
        if (MainActivity.getInstance() != null) {
            if (MainActivity.getInstance().getCurrentFragment() instanceof CartFragment) {
                cartManager.lazyPayEligibilityCall();
            }
        }
    }

    public void removeCartItem(final CartItemDTO cartItemDTO) {
        CallBack callBack = new CallBack() {
            @Override
            public void onSuccess(Object responseObject) {

                ValidateCartResponse validateCartResponse = (ValidateCartResponse) responseObject;
                HashMap<String, ProductDTO> bmsmProductMap = validateCartResponse.getBmsmProductMap();
                updateProductPricesOnBasedOfBMSM(bmsmProductMap);

                // The screen is refreshed only when items remain, so removing the last item leaves
                // the refresh to other code.
                if(validateCartResponse.getCart().getItems()!=null && validateCartResponse.getCart().getItems().size()>0) {
                    cartFragment.refresh();
                }
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                // Failure refreshes the screen first and then reports the error, but only when the
                // error is non-null.
                cartFragment.refresh();
                if (error != null) {
                    cartFragment.onError(error);
                }
            }

        };
        cartManager.removeCartItem(cartItemDTO, callBack);
    }

    public void removeMultipleCartItems(final ArrayList<CartItemDTO> cartItemDTOs) {
        CallBack callBack = new CallBack() {
            @Override
            public void onSuccess(Object responseObject) {

                ValidateCartResponse validateCartResponse = (ValidateCartResponse) responseObject;
                HashMap<String, ProductDTO> bmsmProductMap = validateCartResponse.getBmsmProductMap();
                updateProductPricesOnBasedOfBMSM(bmsmProductMap);

                if(validateCartResponse.getCart().getItems()!=null && validateCartResponse.getCart().getItems().size()>0) {
                    cartFragment.refresh();
                }
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                // Unlike single removal, a non-null error is reported without a refresh, and only
                // a null error triggers a refresh.
                if (error != null) {
                    cartFragment.onError(error);
                } else {
                    cartFragment.refresh();
                }
            }

        };
        // The whole list goes to CartManager in one call, so this one callback handles the result
        // for the batch.
        cartManager.removeAllCartItems(cartItemDTOs, callBack);
    }

    /**
     * Clears the offer in CartManager first, then records the removal as a user action when a
     * UserManager is available.
     */
    public void removeOffer(boolean isOfferApplied) {
        cartManager.removeOffer(isOfferApplied);
        UserManager userManager = getUserManager();
        if (userManager != null) {
            userManager.updateRemoveOfferUserAction(isOfferApplied);
        }
    }

    public void saveCart(final CallBack callback) {

        // Progress is shown before the request and hidden on both outcomes before the caller's
        // callback runs.
        cartFragment.showProgressView();

        CallBack callBack = new CallBack() {
            @Override
            public void onSuccess(Object responseObject) {
                cartFragment.hideProgressView();
                callback.onSuccess(responseObject);
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                cartFragment.hideProgressView();
                // A failed validation is logged to analytics before the caller hears of it.
                setEventsPaymentOfferFailedAnalytics();
                callback.onFailure(error);
            }

        };

        cartManager.cartValidate(callBack);
    }

    /**
     * Same as saveCart, but the club subscription choices are passed to validation, and on success
     * the BMSM map is stored before progress is hidden.
     */
    public void saveCartClubSub(final CallBack callback, Map<String, Boolean> cartClubSubscription) {

        cartFragment.showProgressView();

        CallBack callBack = new CallBack() {
            @Override
            public void onSuccess(Object responseObject) {
                ValidateCartResponse response = (ValidateCartResponse) responseObject;
                //store the BMSM product map from the response
                updateProductPricesOnBasedOfBMSM(response.getBmsmProductMap());
                cartFragment.hideProgressView();
                callback.onSuccess(responseObject);
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                cartFragment.hideProgressView();
                setEventsPaymentOfferFailedAnalytics();
                callback.onFailure(error);
            }

        };

        cartManager.cartClubValidate(callBack, cartClubSubscription);
    }

    /**
     * Does nothing when getUserManager returns null.
     */
    public void setCreateOrderAdditionInfo(String additionalInstruction) {
        UserManager userManager = getUserManager();
        if (userManager != null) {
            userManager.updateCreateOrderAdditionInfo(additionalInstruction);
        }
    }

    /**
     * Like setCreateOrderAdditionInfo, this is skipped when no UserManager is available.
     */
    public void setCreateOrderDeliverySlotId(String deliverySlotId) {
        UserManager userManager = getUserManager();
        if (userManager != null) {
            userManager.updateDeliverySlotInfo(deliverySlotId);
        }
    }

    public void setEventsPaymentOfferFailedAnalytics() {
        Tracker mTracker = FMApplication.getInstance().getDefaultTracker();

        // Events are sent only when ApiConstants.production is true, so other builds record
        // nothing here.
        if (ApiConstants.production) {
            mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Payment Events")
                            .setAction("Offer Failed")
                            .setLabel("Offer Failed")
                            .set("Offer code", "offerCode")
                            .set("Label", "Label")
                            .build()
            );
        }
    }

    /**
     * Passes the code to CartManager without starting any validation call here.
     */
    public void setOfferCode(String offerCode) {
        cartManager.setOfferCode(offerCode);
    }

}

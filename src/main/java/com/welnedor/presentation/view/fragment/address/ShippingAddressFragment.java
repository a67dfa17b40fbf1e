/*
 * Shows the signed-in user's saved addresses in a list and lets them pick one, either for the cart
 * or to change the address on an existing order. Loading starts from onCreateAnimation, once the
 * enter animation ends or at once when there is none, and goes through fetchedPastAddresses to
 * getUserAddressCall. That fills one list, which is shared with the adapter. Picking a row calls
 * back onAddressSelected, which unlocks the bottom button. bottomButtonClicked then reads the
 * adapter's selected position, stores that address, and either changes the order's address when
 * orderId is positive or validates the cart.
 */
package com.welnedor.presentation.view.fragment.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.widget.Toast;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.GetUserAddressResponse;
import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.domain.model.DialogDataDTO;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.helper.AddressSelectListener;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.menucart.CartShippingAddressAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.List;

public class ShippingAddressFragment extends BaseFragment implements View.OnClickListener, AddressSelectListener {

    public final static String TAG = ShippingAddressFragment.class.getName();
    private RecyclerView rvShippingAddressList;
    /**
     * The same list instance is handed to every CartShippingAddressAdapter built here, so the
     * adapter's selected position indexes straight into it. It is cleared and refilled in place
     * rather than replaced, and a non-empty list serves as a cache that skips the network call.
     */
    private List<AddressDTO> fetchedPastAddresses = new ArrayList<>();
    private CartShippingAddressAdapter shippingAddressAdapter;
    private WelneDorTextViewSemiBold shippingAddressBottomButton;
    /**
     * Zero, the default, means there is no existing order and the screen works on the cart. A
     * positive id makes the bottom button change that order's address and is passed on to
     * AddAddressFragment.
     */
    private long orderId;

    /**
     * Should be called before the user taps anything, since onClick and bottomButtonClicked read
     * orderId at tap time.
     */
    public void setValue(long orderId) {
        this.orderId = orderId;
    }

    /**
     * Clears any spinner the caller showed, then loads addresses only when shared state holds an
     * order user with an id; otherwise nothing is loaded and the list stays as it is.
     */
    private void fetchedPastAddresses() {
        mParentActivity.hideProgressBar();
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        if (orderUserDTO != null && orderUserDTO.getId() != null) {
            getUserAddressCall(orderUserDTO.getId());
        }
    }

    private void getUserAddressCall(Long userId) {
        // With addresses already held from an earlier fetch, a new adapter is built from them and
        // no request is made.
        if (fetchedPastAddresses != null && fetchedPastAddresses.size() != 0) {
            shippingAddressAdapter = new CartShippingAddressAdapter(mParentActivity, fetchedPastAddresses, this);
            rvShippingAddressList.setAdapter(shippingAddressAdapter);
        } else {
            mParentActivity.showProgressBar();
            AppUtility.getBeanFactory().getUserManager()
                    .getUserAddressList(userId, new CallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            // The response can arrive after the user has left, and checking
                            // isAdded keeps it from touching the views of a detached fragment.
                            if (mParentActivity != null && isAdded()) {
                                mParentActivity.hideProgressBar();
                                GetUserAddressResponse getUserAddressResponse = ((GetUserAddressResponse) data);
                                // A null address list leaves the view untouched, an empty one
                                // hides the RecyclerView, and only a non-empty list gets an
                                // adapter.
                                if (getUserAddressResponse.getAddresses() != null) {
                                    fetchedPastAddresses.clear();
                                    fetchedPastAddresses.addAll(getUserAddressResponse.getAddresses());
                                    if (fetchedPastAddresses.size() == 0) {
                                        rvShippingAddressList.setVisibility(View.GONE);
                                    } else {
                                        // ShippingAddressFragment.this is needed because inside
                                        // the anonymous CallBack a plain this is the callback, not
                                        // the AddressSelectListener.
                                        shippingAddressAdapter = new CartShippingAddressAdapter(mParentActivity, fetchedPastAddresses, ShippingAddressFragment.this);
                                        rvShippingAddressList.setAdapter(
                                                shippingAddressAdapter);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(AuthenticationRestError error) {
                            // On failure only the spinner is cleared; no message is shown and the
                            // list keeps its previous contents.
                            mParentActivity.hideProgressBar();
                        }
                    });
        }
    }

    private void initView(View view) {
        rvShippingAddressList = view.findViewById(R.id.rv_shipping_address_list);
        shippingAddressBottomButton = view.findViewById(R.id.tv_shipping_address_bottombutton);
        // The bottom button starts unselected, disabled and unclickable, and only
        // onAddressSelected turns it back on, so it does not respond before a row is chosen.
        shippingAddressBottomButton.setSelected(false);
        shippingAddressBottomButton.setEnabled(false);
        shippingAddressBottomButton.setClickable(false);
        shippingAddressBottomButton.setOnClickListener(this);
        view.findViewById(R.id.tv_shipping_address_add).setOnClickListener(this);
        view.findViewById(R.id.tv_shipping_address_back).setOnClickListener(this);
        // A RecyclerView needs a layout manager before it can lay out any rows from the adapters
        // set later.
        rvShippingAddressList.setLayoutManager(new LinearLayoutManager(mParentActivity));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shipping_address, container, false);
        initView(view);
        // Records a screen-view analytics event each time the view is created.
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent((MainActivity.getInstance()),FMApplication.getContext().getResources().getString(R.string.clever_address_screen));
        return view;
    }

    @Override
    public void onAddressSelected() {
        // The adapter is given this fragment as its listener, and this is where the button
        // disabled in initView gets unlocked.
        shippingAddressBottomButton.setSelected(true);
        shippingAddressBottomButton.setClickable(true);
        shippingAddressBottomButton.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_shipping_address_add) {
            AddAddressFragment addAddressFragment = new AddAddressFragment();
            // A zero orderId is not forwarded, so AddAddressFragment keeps its own default;
            // BackEnum.CART is set either way.
            if(orderId>0) {
                addAddressFragment.setValue(orderId);
            }
            addAddressFragment.setBackEnum(BackEnum.CART);
            mParentActivity.showFragment(addAddressFragment, AddAddressFragment.TAG);
        } else if (view.getId() == R.id.tv_shipping_address_back) {
            mParentActivity.onBackPressed();
        } else if (view.getId() == R.id.tv_shipping_address_bottombutton) {
            bottomButtonClicked();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mParentActivity != null) {
            mParentActivity.hideProgressBar();
        }

    }

    @Override
    public void bottomButtonClicked() {
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        // Without an adapter, for example when no addresses were loaded, the tap does nothing.
        if (shippingAddressAdapter != null) {
            int selectePositionOfAddress = shippingAddressAdapter.getSelPos();
            // A negative position means the adapter has nothing selected and falls to the toast
            // below. For example, position 2 picks the third entry of fetchedPastAddresses.
            if (selectePositionOfAddress >= 0) {
                // A user whose mobile number is not verified is sent to OTP verification instead,
                // and no address is stored.
                if (orderUserDTO.isMobileNumberVerified()) {
                    CatalogueFetchAction.getCatalogueFetchAction().setUserAddressSelection(true);
                    final AddressDTO selectedAddress = fetchedPastAddresses.get(selectePositionOfAddress);
                    // The choice is stored in shared state and in the user manager before either
                    // network call, so it stays recorded even if the later request fails.
                    AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS, selectedAddress);
                    AppUtility.getBeanFactory().getUserManager().setCurrentAddressDTO(selectedAddress);
                    // case where order is having address that need to changed.
                    if (orderId > 0) {
                        mParentActivity.showProgressBar();
                        // selectedAddress is final so that both callbacks can pass it to the
                        // analytics event.
                        AppUtility.getBeanFactory().getOrderManager().changeAddressOfOrder(orderId, selectedAddress, new CallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                mParentActivity.hideProgressBar();
                                // With a non-null result the screen first goes back and then
                                // broadcasts msg_change_address with the updated order details; a
                                // null result only goes back.
                                if (data != null) {
                                    OrderInfoDetailDTO orderInfoDetailDTO = (OrderInfoDetailDTO) data;
                                    mParentActivity.onBackPressed();
                                    LocalMessageManager.getInstance().send(R.id.msg_change_address, orderInfoDetailDTO);
                                    CleverEventPushUtility.getCleverEventPushUtility().triggerAddressActionCleverTap(mParentActivity,"Address",selectedAddress,FMApplication.getContext().getResources().getString(R.string.clever_address_screen),"Order address changed","");
                                } else {
                                    mParentActivity.onBackPressed();
                                }
                            }

                            @Override
                            public void onFailure(AuthenticationRestError error) {
                                // Failures are ignored once the fragment is no longer visible,
                                // which also leaves the spinner as it is, and a blank error
                                // message shows no dialog.
                                if (mParentActivity != null && isAdded() && isVisible()) {
                                    mParentActivity.hideProgressBar();
                                    if (error != null && StringUtils.isNotBlank(error.getMessage())) {
                                        DialogDataDTO dialogDataDTO = new DialogDataDTO("Oops!",error.getMessage(),"Okay","",false);
                                        AppPopupDialogAction.getAppPopupDialogAction().verificationDialog(mParentActivity, dialogDataDTO, new UserActionListener() {
                                            @Override
                                            public void onConfirm() {
                                                // On failure the screen goes back only after the
                                                // user confirms the dialog.
                                                mParentActivity.onBackPressed();
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });
                                        CleverEventPushUtility.getCleverEventPushUtility().triggerAddressActionCleverTap(mParentActivity,"Address",selectedAddress,FMApplication.getContext().getResources().getString(R.string.clever_address_screen),"Order address change failed",error.getMessage());
                                    }
                                }
                            }
                        });
                    } else {
                        proceedToValidateCartWithSelectedAddress();
                    }
                } else {
                    mParentActivity.verifyUserWithOTP(orderUserDTO.getMobileNumber());
                }
            } else {
                // Reached when the adapter reports no selected row.
                Toast.makeText(mParentActivity, FMApplication.getContext().getResources().getString(R.string.please_select_an_address_to_proceed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * cart validation
     */
    private void proceedToValidateCartWithSelectedAddress() {
        // Used when there is no order, so the selected address is checked against the cart
        // instead.
        AppUtility.getBeanFactory().getCartManager().cartValidate(new CallBack() {
            @Override
            public void onSuccess(Object data) {
                ValidateCartResponse response = (ValidateCartResponse) data;
                // A cart error is passed to the activity's handler, but the screen still goes back
                // and broadcasts msg_address_change in both cases.
                if (response.getError() != null && ((ValidateCartResponse) data).getError().getMessage() != null) {
                    mParentActivity.cartErrorHandler(response.getError());
                }
                mParentActivity.onBackPressed();
                LocalMessageManager.getInstance().send(R.id.msg_address_change, "AddressChangeSuccess");
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                // On a request failure the screen stays open and no message is sent.
                mParentActivity.failedErrorHandler(error);
            }
        });


    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // nextAnim is zero when no animation resource is set for this transition.
        if (nextAnim != 0) {
            Animation anim = AnimationUtils.loadAnimation(mParentActivity, nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Loading waits for the animation to end and runs only when the activity
                    // reports this fragment as current, so an animation ending while another
                    // fragment is on top starts no fetch.
                    if (mParentActivity.getCurrentFragment() instanceof ShippingAddressFragment) {
                        // The spinner shown here is hidden straight away by fetchedPastAddresses
                        // and shown again only if getUserAddressCall makes a request.
                        mParentActivity.showProgressBar();
                        fetchedPastAddresses();
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return anim;
        } else {
            // With no animation resource, the load starts at once under the same current-fragment
            // check.
            Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
            if (mParentActivity.getCurrentFragment() instanceof ShippingAddressFragment) {
                mParentActivity.showProgressBar();
                fetchedPastAddresses();
            }
            return anim;
        }
    }
}

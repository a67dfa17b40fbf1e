/*
 * Gathers a delivery address from a form, saves it through the user manager and hands it to
 * whichever flow opened the screen. onCreateView reads the arguments and fills the form and
 * locationAddress. A save tap passes a one-second debounce, validate and buildAddress, then calls
 * updateAddress or createNewAddress and refreshes the logged-in user's cached address list. It
 * ends in onAddressSaved, which picks the route from orderId and getBackEnum(). The progress view
 * shown before the request is hidden on every route that finishes while the fragment is attached.
 * setValue must be called before the save for the order route to apply.
 */
package com.welnedor.presentation.view.fragment.address;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.CreateAddressResponse;
import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Adds a delivery address, or edits one when the arguments carry "is_edit_address" and
 * "address_dto" (NavBarAddressBookAdapter). The coordinates and area come from the address being
 * edited, otherwise from the location the menu was last fetched for. After saving it goes back to
 * the screen that opened it: the cart (BackEnum.CART, with the cart validated for the new
 * address), a placed order whose address changes (setValue), or the address book.
 */
public class AddAddressFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Fragment class name, also returned by getTAG().
     */
    public static final String TAG = AddAddressFragment.class.getName();
    public static final String ARG_IS_EDIT_ADDRESS = "is_edit_address";
    public static final String ARG_ADDRESS_DTO = "address_dto";

    /**
     * Form fields, bound in initView before anything reads them.
     */
    private EditText etFirstName, etLastName, etMobileNumber, etAddressLine1, etLandmark, etLabel;
    private TextView tvLocation;
    /**
     * Set in onCreateView, and only when the argument flag is on.
     */
    private boolean isEditAddress;
    private AddressDTO editAddressDTO;
    /**
     * Source of the coordinates, zip code and area text written into the saved address. validate
     * rejects the save while it lacks a latitude or a longitude.
     */
    private AddressDTO locationAddress;
    /**
     * Zero unless setValue was called; onAddressSaved takes the order route only for values above
     * 0.
     */
    private long orderId;
    /**
     * Elapsed-realtime milliseconds of the last accepted save tap; starting at 0 lets the first
     * tap through.
     */
    private long mLastSaveClickTime = 0;

    /**
     * The id of a placed order whose delivery address is changed to the new address.
     */
    public void setValue(long orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_address, container, false);
        // initView runs before the arguments are read, so it picks the title through isEditMode()
        // rather than isEditAddress, which is still false here.
        initView(view);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean(ARG_IS_EDIT_ADDRESS, false)) {
            isEditAddress = true;
            // If the flag is on but no address is stored, editAddressDTO stays null. The form is
            // then filled as for a new address, and saving creates one, because the update path
            // needs an id.
            editAddressDTO = (AddressDTO) bundle.getSerializable(ARG_ADDRESS_DTO);
        }
        // Runs after the edit fields are set, because it branches on them and sets
        // locationAddress.
        fillViews();
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, FMApplication.getContext().getResources().getString(R.string.clever_address_screen));
        return view;
    }

    private void initView(View view) {
        etFirstName = view.findViewById(R.id.et_add_address_first_name);
        etLastName = view.findViewById(R.id.et_add_address_last_name);
        etMobileNumber = view.findViewById(R.id.et_add_address_mobile);
        etAddressLine1 = view.findViewById(R.id.et_add_address_line1);
        etLandmark = view.findViewById(R.id.et_add_address_landmark);
        etLabel = view.findViewById(R.id.et_add_address_label);
        tvLocation = view.findViewById(R.id.tv_add_address_location);
        TextView tvTitle = view.findViewById(R.id.tv_add_address_title);
        tvTitle.setText(getString(isEditMode() ? R.string.edit_address_title : R.string.add_address_title));
        view.findViewById(R.id.tv_add_address_back).setOnClickListener(this);
        view.findViewById(R.id.tv_add_address_save).setOnClickListener(this);
    }

    /**
     * Reads the same flag as onCreateView, straight from the arguments, so it works before
     * isEditAddress is set.
     */
    private boolean isEditMode() {
        Bundle bundle = getArguments();
        return bundle != null && bundle.getBoolean(ARG_IS_EDIT_ADDRESS, false);
    }

    private void fillViews() {
        if (isEditAddress && editAddressDTO != null) {
            etFirstName.setText(editAddressDTO.getFirstName());
            etLastName.setText(editAddressDTO.getLastName());
            etMobileNumber.setText(editAddressDTO.getMobileNumber());
            etAddressLine1.setText(editAddressDTO.getAddressLine1());
            etLandmark.setText(editAddressDTO.getLandmark());
            etLabel.setText(editAddressDTO.getLabel());
            // Editing uses the address's own coordinates and zip code as the location.
            locationAddress = editAddressDTO;
        } else {
            // A new address starts with the name and mobile number of the logged-in user; the
            // address lines stay empty.
            OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
            if (orderUserDTO != null) {
                etFirstName.setText(orderUserDTO.getFirstName());
                etLastName.setText(orderUserDTO.getLastName());
                etMobileNumber.setText(orderUserDTO.getMobileNumber());
            }
            locationAddress = CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress();
            HashMap<LocationAddressEnum, AddressDTO> addresses = AppUtility.getSharedState().getAddressDTOHashMap();
            // Only the latitude is checked here. An address with a latitude but no longitude is
            // kept and then fails in validate.
            if ((locationAddress == null || locationAddress.getLat() == null) && addresses != null) {
                locationAddress = addresses.get(LocationAddressEnum.CURRENT_LOCATION);
            }
        }
        tvLocation.setText(getLocationText(locationAddress));
    }

    /**
     * Area text in falling priority: locality name, second line, first line, else empty. For
     * example, an address with no locality and a blank second line shows its first line.
     */
    private String getLocationText(AddressDTO address) {
        if (address == null) {
            return "";
        }
        if (address.getLocality() != null && StringUtils.isNotBlank(address.getLocality().getName())) {
            return address.getLocality().getName();
        }
        if (StringUtils.isNotBlank(address.getAddressLine2())) {
            return address.getAddressLine2();
        }
        return StringUtils.isNotBlank(address.getAddressLine1()) ? address.getAddressLine1() : "";
    }

    private String text(EditText editText) {
        // Trimmed text, so a field of only spaces counts as blank; a null Editable reads as empty.
        return editText.getText() != null ? editText.getText().toString().trim() : "";
    }

    /**
     * Marks the first empty or wrong field and returns false; a mobile number needs 10 digits.
     */
    private boolean validate() {
        // Checks run in form order and stop at the first failure, so only one error shows at a
        // time. Last name, landmark and label are optional.
        if (StringUtils.isBlank(text(etFirstName))) {
            etFirstName.setError(getString(R.string.add_address_enter_name));
            etFirstName.requestFocus();
            return false;
        }
        String mobile = text(etMobileNumber);
        // Needs exactly ten ASCII digits after trimming, so a number with a country code, spaces
        // or dashes is refused.
        if (!mobile.matches("\\d{10}")) {
            etMobileNumber.setError(getString(R.string.please_provide_a_valid_mobile_number));
            etMobileNumber.requestFocus();
            return false;
        }
        if (StringUtils.isBlank(text(etAddressLine1))) {
            etAddressLine1.setError(getString(R.string.add_address_enter_address));
            etAddressLine1.requestFocus();
            return false;
        }
        // The location has no form field, so its failure is shown as a toast instead of a field
        // error.
        if (locationAddress == null || locationAddress.getLat() == null || locationAddress.getLon() == null) {
            Toast.makeText(mParentActivity, getString(R.string.add_address_no_location), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private AddressDTO buildAddress() {
        // Editing starts from a copy of the edited address so that fields the form doesn't show
        // carry over. The id is then set explicitly from the original so the update targets it.
        AddressDTO addressDTO = isEditAddress && editAddressDTO != null ? new AddressDTO(editAddressDTO) : new AddressDTO();
        if (isEditAddress && editAddressDTO != null) {
            addressDTO.setId(editAddressDTO.getId());
        }
        addressDTO.setFirstName(text(etFirstName));
        addressDTO.setLastName(text(etLastName));
        addressDTO.setMobileNumber(text(etMobileNumber));
        addressDTO.setAddressLine1(text(etAddressLine1));
        addressDTO.setLandmark(text(etLandmark));
        addressDTO.setLabel(StringUtils.isNotBlank(text(etLabel)) ? text(etLabel) : getString(R.string.add_address_default_label));
        // The second line always becomes the location's area text and overwrites any value from
        // the copy. For an edited address whose locality has a name, that name becomes its second
        // line.
        addressDTO.setAddressLine2(getLocationText(locationAddress));
        // validate has already ensured that locationAddress and its coordinates are non-null.
        addressDTO.setLat(locationAddress.getLat());
        addressDTO.setLon(locationAddress.getLon());
        // A zip code already on the copied address is kept; a new address always takes the
        // location's zip code.
        if (StringUtils.isBlank(addressDTO.getZipCode())) {
            addressDTO.setZipCode(locationAddress.getZipCode());
        }
        return addressDTO;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_add_address_back) {
            mParentActivity.onBackPressed();
        } else if (view.getId() == R.id.tv_add_address_save) {
            bottomButtonClicked();
        }
    }

    @Override
    public void bottomButtonClicked() {
        // Taps closer together than a second are dropped, so one address is not saved twice.
        if (SystemClock.elapsedRealtime() - mLastSaveClickTime < 1000) {
            return;
        }
        // The time is recorded before validation, so a tap that fails validation also blocks taps
        // for the next second.
        mLastSaveClickTime = SystemClock.elapsedRealtime();
        mParentActivity.hideKeyBoard(mParentActivity);
        if (!validate()) {
            return;
        }
        final AddressDTO addressDTO = buildAddress();
        // Shown before the request; onSaveFailed and every route of onAddressSaved hide it.
        showProgressView();
        // An update needs an id; without one, the address is created even in edit mode.
        if (isEditAddress && addressDTO.getId() != null) {
            AppUtility.getBeanFactory().getUserManager().updateAddress(addressDTO, new CallBack() {
                @Override
                public void onSuccess(Object object) {
                    // Uses the server's address when the answer is an AddressDTO, otherwise the
                    // address that was sent.
                    AddressDTO updated = object instanceof AddressDTO ? (AddressDTO) object : addressDTO;
                    // Keeps the logged-in user's cached address list in step with the edit.
                    replaceUserAddress(updated);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerAddressActionCleverTap(mParentActivity, "Address", updated, FMApplication.getContext().getResources().getString(R.string.clever_address_screen), "Address edited", "");
                    onAddressSaved(updated);
                }

                @Override
                public void onFailure(AuthenticationRestError authenticationRestError) {
                    onSaveFailed(authenticationRestError);
                }
            });
        } else {
            AppUtility.getBeanFactory().getUserManager().createNewAddress(addressDTO, new CallBack() {
                @Override
                public void onSuccess(Object object) {
                    // The answer is cast to CreateAddressResponse. Its full address list both
                    // picks out the saved address and replaces the cached list.
                    AddressDTO saved = findSavedAddress(((CreateAddressResponse) object).getUserAddress(), addressDTO);
                    if (AppUtility.getSharedState().getOrderUserDTO() != null) {
                        AppUtility.getSharedState().getOrderUserDTO().setUserAddresses(((CreateAddressResponse) object).getUserAddress());
                    }
                    CleverEventPushUtility.getCleverEventPushUtility().triggerAddressActionCleverTap(mParentActivity, "Address", saved, FMApplication.getContext().getResources().getString(R.string.clever_address_screen), "Address added", "");
                    onAddressSaved(saved);
                }

                @Override
                public void onFailure(AuthenticationRestError authenticationRestError) {
                    onSaveFailed(authenticationRestError);
                }
            });
        }
    }

    /**
     * The server answers with all the user's addresses; the new one is the one with the same
     * first line and coordinates (the last such one), or else the address as sent.
     */
    private AddressDTO findSavedAddress(List<AddressDTO> addresses, AddressDTO sent) {
        AddressDTO found = null;
        if (addresses != null) {
            for (AddressDTO address : addresses) {
                // Objects.equals treats two nulls as equal, so addresses that lack the same values
                // still match.
                if (Objects.equals(address.getAddressLine1(), sent.getAddressLine1())
                        && Objects.equals(address.getLat(), sent.getLat())
                        && Objects.equals(address.getLon(), sent.getLon())) {
                    found = address;
                }
            }
        }
        return found != null ? found : sent;
    }

    private void replaceUserAddress(AddressDTO updated) {
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        // Nothing changes without a cached user, a cached list or an id.
        if (orderUserDTO == null || orderUserDTO.getUserAddresses() == null || updated.getId() == null) {
            return;
        }
        List<AddressDTO> addresses = orderUserDTO.getUserAddresses();
        for (int i = 0; i < addresses.size(); i++) {
            // Every entry with the same id is replaced in place; an id that isn't in the list adds
            // nothing.
            if (updated.getId().equals(addresses.get(i).getId())) {
                addresses.set(i, updated);
            }
        }
    }

    private void onSaveFailed(AuthenticationRestError authenticationRestError) {
        // A failure that arrives after the fragment has left its activity does nothing.
        if (mParentActivity == null || !isAdded()) {
            return;
        }
        hideProgressView();
        // A server message goes through error(); without one, a generic retry toast is shown.
        if (authenticationRestError != null && StringUtils.isNotBlank(authenticationRestError.getMessage())) {
            error(authenticationRestError);
        } else {
            Toast.makeText(mParentActivity, getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    private void onAddressSaved(final AddressDTO savedAddress) {
        // Same guard as onSaveFailed, for results that arrive after the fragment is detached.
        if (mParentActivity == null || !isAdded()) {
            return;
        }
        if (orderId > 0) {
            // A placed order takes the new address; OrderFragment redraws from the message.
            AppUtility.getBeanFactory().getOrderManager().changeAddressOfOrder(orderId, savedAddress, new CallBack() {
                @Override
                public void onSuccess(Object data) {
                    hideProgressView();
                    // Goes back before sending msg_change_address. The message is sent only when
                    // the server returns order data, which is cast to OrderInfoDetailDTO.
                    mParentActivity.onBackPressed();
                    if (data != null) {
                        LocalMessageManager.getInstance().send(R.id.msg_change_address, (OrderInfoDetailDTO) data);
                    }
                }

                @Override
                public void onFailure(AuthenticationRestError authenticationRestError) {
                    onSaveFailed(authenticationRestError);
                }
            });
        } else if (getBackEnum() == BackEnum.CART) {
            // The cart is delivered to the new address and validated for it before going back.
            CatalogueFetchAction.getCatalogueFetchAction().setUserAddressSelection(true);
            // The saved address becomes both the USER_ADDRESS entry of the shared map and the user
            // manager's current address before the cart is validated.
            AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS, savedAddress);
            AppUtility.getBeanFactory().getUserManager().setCurrentAddressDTO(savedAddress);
            AppUtility.getBeanFactory().getCartManager().cartValidate(new CallBack() {
                @Override
                public void onSuccess(Object data) {
                    hideProgressView();
                    ValidateCartResponse response = (ValidateCartResponse) data;
                    // A cart error with a message is shown, but the screen still goes back and
                    // announces the address change.
                    if (response.getError() != null && response.getError().getMessage() != null) {
                        mParentActivity.cartErrorHandler(response.getError());
                    }
                    mParentActivity.onBackPressed();
                    LocalMessageManager.getInstance().send(R.id.msg_address_change, "AddressChangeSuccess");
                }

                @Override
                public void onFailure(AuthenticationRestError authenticationRestError) {
                    hideProgressView();
                    // On failure the screen goes back before the error handler runs, and no change
                    // message is sent.
                    mParentActivity.onBackPressed();
                    if (authenticationRestError != null) {
                        mParentActivity.failedErrorHandler(authenticationRestError);
                    }
                }
            });
        } else {
            // Any other opener is sent msg_address_refresh so it reloads its addresses.
            hideProgressView();
            mParentActivity.onBackPressed();
            LocalMessageManager.getInstance().send(R.id.msg_address_refresh, "AddressRefresh");
        }
    }
}

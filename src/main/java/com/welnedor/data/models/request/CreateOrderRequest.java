/*
 * Jackson-mapped body for placing an order: it carries the delivery address, cart, delivery slot
 * and time, payment method, gateway and saved-card details, the user, and flags for wallet credit
 * and offers. Unknown JSON keys are skipped when reading, and null fields are left out when
 * writing, so only boxed or object fields can vanish from output while the primitive flags always
 * appear. Some fields travel under short keys such as "dsi" and "eri" instead of their Java names.
 * It is a plain mutable bean with no checks, so any rule on these values lies with its callers.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.domain.model.UserDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateOrderRequest implements Serializable {
	
	private AddressDTO address;

	/**
	 * Starts as FALSE, so it is written as false when never set; setting it to null makes NON_NULL
	 * drop the key.
	 */
	private Boolean autoDebit = Boolean.FALSE;

	private String bankCode;

	/**
	 * Primitive, so it reads as false when the key is absent and is always written, never dropped
	 * by NON_NULL.
	 */
	@JsonProperty("applyFreshmoney")
	private boolean applyFreshmoney;
	
	private CartRequestDTO cart;
	
	@JsonProperty("customerVPA")
	private String customerVPA;
	
	/**
	 * Read and written under the key "dsi"; a body that sends "deliverySlotId" leaves this null,
	 * since unknown keys are ignored.
	 */
	@JsonProperty("dsi")
	private String deliverySlotId;

    private Date deliveryTime;

	/**
	 * Same pattern: the JSON key is "eri", not the field name.
	 */
	@JsonProperty("eri")
	private String eligibilityResponseId;

	private Long expectedKitchenId;

	private String notes;

	private String paymentGateway;
	
	private String paymentMethod;
	
	private String paymentMode;

	private String paypalUUID;

	@JsonProperty("phonepeInstalled")
	private boolean phonepeInstalled;

	@JsonProperty("removedOffer")
	private boolean removedOffer;

	/**
	 * With Jackson's default visibility this private field is not picked up; the property comes
	 * from getPendingOrder and setPendingOrder, so its JSON key is "pendingOrder". Left null, it
	 * is omitted on write.
	 */
	private Boolean isPendingOrder;

	/**
	 * Starts true, unlike applyFreshmoney, so a body that omits this key keeps it on; only an
	 * explicit false turns it off.
	 */
	@JsonProperty("applyPromoFreshmoney")
	private boolean applyPromoFreshmoney = true;

	@JsonProperty("savedCardDTO")
	private SavedCardDTO savedCardDTO;

	/**
	 * Starts as an empty map so getPaymentAdditionalDetails never returns null unless null is
	 * passed to the setter; an empty map is still non-null and so is written as {}.
	 */
	private Map<String, String> paymentAdditionalDetails = new HashMap<String, String>();
	
	private UserDTO user;
	
	@JsonProperty("sodexoSavedCardId")
    private String sodexoSavedCardId;


	public AddressDTO getAddress() {
		return address;
	}

	public Boolean getAutoDebit() {
		return autoDebit;
	}

	public String getBankCode() {
		return bankCode;
	}

	public CartRequestDTO getCart() {
		return cart;
	}

	public String getCustomerVPA() {
		return customerVPA;
	}

	/**
	 * @return the deliverySlotId
	 */
	public String getDeliverySlotId() {
		return deliverySlotId;
	}

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public String getEligibilityResponseId() {
        return eligibilityResponseId;
    }

	public Long getExpectedKitchenId() {
		return expectedKitchenId;
	}

	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * Returns the stored map itself, so callers can add entries directly and those changes show up
	 * in this request.
	 */
	public Map<String, String> getPaymentAdditionalDetails() {
		return paymentAdditionalDetails;
	}

	public String getPaymentGateway() {
		return paymentGateway;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public String getPaypalUUID() {
		return paypalUUID;
	}

	public Boolean getPendingOrder() {
		return isPendingOrder;
	}

	public SavedCardDTO getSavedCardDTO() {
		return savedCardDTO;
	}

	public String getSodexoSavedCardId() {
        return sodexoSavedCardId;
    }

	public UserDTO getUser() {
		return user;
	}

	public boolean isApplyFreshmoney() {
		return applyFreshmoney;
	}

	public boolean isApplyPromoFreshmoney() {
		return applyPromoFreshmoney;
	}

	public boolean isPhonepeInstalled() {
		return phonepeInstalled;
	}

	public boolean isRemovedOffer() {
		return removedOffer;
	}

	public void setAddress(AddressDTO address) {
		this.address = address;
	}

	public void setApplyFreshmoney(boolean applyFreshmoney) {
		this.applyFreshmoney = applyFreshmoney;
	}

	public void setApplyPromoFreshmoney(boolean applyPromoFreshmoney) {
		this.applyPromoFreshmoney = applyPromoFreshmoney;
	}

	public void setAutoDebit(Boolean autoDebit) {
		this.autoDebit = autoDebit;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setCart(CartRequestDTO cart) {
		this.cart = cart;
	}

	public void setCustomerVPA(String customerVPA) {
		this.customerVPA = customerVPA;
	}

	/**
	 * @param deliverySlotId the deliverySlotId to set
	 */
	public void setDeliverySlotId(String deliverySlotId) {
		this.deliverySlotId = deliverySlotId;
	}

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setEligibilityResponseId(String eligibilityResponseId) {
        this.eligibilityResponseId = eligibilityResponseId;
    }

	public void setExpectedKitchenId(Long expectedKitchenId) {
		this.expectedKitchenId = expectedKitchenId;
	}

	/**
	 * @param notes the notes to set
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setPaymentAdditionalDetails(
			Map<String, String> paymentAdditionalDetails) {
		// Stores the given map reference, replacing the default; later changes by the caller to
		// that map affect this request.
		this.paymentAdditionalDetails = paymentAdditionalDetails;
	}

	public void setPaymentGateway(String paymentGateway) {
		this.paymentGateway = paymentGateway;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public void setPaypalUUID(String paypalUUID) {
		this.paypalUUID = paypalUUID;
	}

	public void setPendingOrder(Boolean isPendingOrder) {
		this.isPendingOrder = isPendingOrder;
	}

	public void setPhonepeInstalled(boolean phonepeInstalled) {
		this.phonepeInstalled = phonepeInstalled;
	}

	public void setRemovedOffer(boolean removedOffer) {
		this.removedOffer = removedOffer;
	}

	public void setSavedCardDTO(SavedCardDTO savedCardDTO) {
		this.savedCardDTO = savedCardDTO;
	}

	public void setSodexoSavedCardId(String sodexoSavedCardId) {
        this.sodexoSavedCardId = sodexoSavedCardId;
    }

	public void setUser(UserDTO user) {
		this.user = user;
	}

}

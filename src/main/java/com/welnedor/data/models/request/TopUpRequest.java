/*
 * JSON request for a top-up: an amount plus the payment method, gateway and method-specific
 * details such as bank code, VPA or PayPal id. Unknown keys are skipped on read; null object
 * fields are omitted on write, while the two primitive flags are always written.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TopUpRequest implements Serializable{
	
	/**
	 * Boxed, so an unset amount stays null and is left out of the written JSON.
	 */
	@JsonProperty("amount")
	private Long amount;
	
	@JsonProperty("bankCode")
	private String bankCode;
	
	@JsonProperty("customerVPA")
	private String customerVPA;
	
	@JsonProperty("paymentGateway")
	private String paymentGateway;
	
	@JsonProperty("paymentMethod")
	private String paymentMethod;
	
	/**
	 * Primitive, so it is false when absent and always written; both setter overloads and both
	 * getters below share it.
	 */
	@JsonProperty("autoDebit")
	private boolean autoDebit;
	
	@JsonProperty("phonepeInstalled")
	private boolean phonepeInstalled;

	@JsonProperty("paypalUUID")
	private String paypalUUID;

	
	
	/**
	 * Unboxes its argument, so passing null throws NullPointerException instead of clearing the
	 * flag.
	 */
	public void setAutoDebit(Boolean autoDebit) {
		this.autoDebit = autoDebit;
	}


	public void setAutoDebit(boolean autoDebit) {
		this.autoDebit = autoDebit;
	}


	public Long getAmount() {
		return amount;
	}
	
	
	/**
	 * Boxes the primitive, so this never returns null; it always equals isAutoDebit.
	 */
	public Boolean getAutoDebit() {
		return autoDebit;
	}
	
	
	public String getBankCode() {
		return bankCode;
	}

	

	public String getCustomerVPA() {
		return customerVPA;
	}


	public String getPaymentGateway() {
		return paymentGateway;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public String getPaypalUUID() {
		return paypalUUID;
	}
	
	public boolean isAutoDebit() {
		return autoDebit;
	}


	public boolean isPhonepeInstalled() {
		return phonepeInstalled;
	}


	public void setAmount(Long amount) {
		this.amount = amount;
	}


	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}


	public void setCustomerVPA(String customerVPA) {
		this.customerVPA = customerVPA;
	}


	public void setPaymentGateway(String paymentGateway) {
		this.paymentGateway = paymentGateway;
	}


	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public void setPaypalUUID(String paypalUUID) {
		this.paypalUUID = paypalUUID;
	}

	public void setPhonepeInstalled(boolean phonepeInstalled) {
		this.phonepeInstalled = phonepeInstalled;
	}


}

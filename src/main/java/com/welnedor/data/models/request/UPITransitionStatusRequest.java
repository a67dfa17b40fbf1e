/*
 * Serializable JSON request pairing a transaction id with the intent response text; unknown keys
 * are ignored on read and null fields omitted on write.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UPITransitionStatusRequest  implements Serializable{
	private String transactionId;
	
	private String intentResponse ;

	public String getIntentResponse() {
		return intentResponse;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setIntentResponse(String intentResponse) {
		this.intentResponse = intentResponse;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	@Override
	public String toString() {
		// Single quotes wrap each value, so a null prints as 'null' and looks the same as the
		// literal text null.
		return "UPITransitionStatusRequest{transactionId='" + transactionId
				+ "', intentResponse='" + intentResponse + "'}";
	}
	
	
}

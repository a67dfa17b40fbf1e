/*
 * Serializable pair of transaction ids mapped to JSON under fixed keys.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PayZappChargeRequestDTO implements Serializable{
	/**
	 * JSON keys are capitalised ("ElvevioTxnId", "MerTxnId") and must match exactly.
	 */
	@JsonProperty("ElvevioTxnId")
	private String elvevioTxnId;
	/**
	 * No ignoreUnknown here, so under Jackson's default settings any unrecognised key makes
	 * reading this type fail.
	 */
	@JsonProperty("MerTxnId")
	private String merTxnId;
	
	public String getMerTxnId() {
		return merTxnId;
	}
	public String getElvevioTxnId() {
		return elvevioTxnId;
	}
	
	public void setMerTxnId(String merTxnId) {
		this.merTxnId = merTxnId;
	}
	
	public void setElvevioTxnId(String elvevioTxnId) {
		this.elvevioTxnId = elvevioTxnId;
	}
}

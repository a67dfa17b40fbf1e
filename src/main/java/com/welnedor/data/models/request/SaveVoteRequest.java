/*
 * JSON request naming a product, a referred user and a campaign by numeric id; unknown keys are
 * ignored on read, and any id left null is dropped on write.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SaveVoteRequest implements Serializable {
	@JsonProperty("productId")
	private Long productId;
	
	@JsonProperty("referredUserId")
	private Long referredUserId;
	
	@JsonProperty("campaignId")
	private Long campaignId;
	
	public Long getCampaignId() {
		return campaignId;
	}
	public Long getProductId() {
		return productId;
	}
	public Long getReferredUserId() {
		return referredUserId;
	}
	public void setCampaignId(Long campaignId) {
		this.campaignId = campaignId;
	}
	
	public void setProductId(Long productId) {
		this.productId = productId;
	}
	public void setReferredUserId(Long referredUserId) {
		this.referredUserId = referredUserId;
	}
	
	@Override
	public String toString() {
		// Plain concatenation prints an unset id as null instead of throwing, so a partly filled
		// request still renders.
		return "SaveVoteRequest{productId=" + productId + ", referredUserId="
				+ referredUserId + ", campaignId=" + campaignId + "}";
	}
}

/*
 * Carries filter criteria and paging for looking up analytics events. It names many of the
 * attributes AnalyticsEvent stores, plus device, SIM and merchant fields. It holds no logic: every
 * member is a plain getter or setter, so whatever reads the query decides what an unset field
 * means. Defaults are a page of 50 at offset 0, with both amount bounds at -1.
 */
package com.elvevio.analytics.pojo;

import java.io.Serializable;
import java.util.Date;

public class AnalyticsQuery implements Serializable {
	/**
	 * Date range bounds; either may stay null.
	 */
	private Date fromDateTime;
	private Date toDateTime;
	private String deviceId;
	private String simId;
	private String ip;
	private String eventName;
	private String eventTxnId;
	private String productName;
	/**
	 * Amount bounds start at -1 rather than 0, so an unset bound can be told apart from an
	 * explicit zero.
	 */
	private long fromAmount=-1;
	private long toAmount=-1;
	private String currency;
	/**
	 * Boolean wrapper rather than boolean, so null stands apart from true and false.
	 * customerIdSet, sortByDateDesc, backendErrorSet and intermediate use the same type.
	 */
	private Boolean status;
	private String statusValue;
	private String merchantId;
	private String merchantName;
	private CustomerInfo customerInfo;
	private String extraKey1;
	private String extraKey2;
	private String extraKey3;
	private String extraKey4;
	private String extraKey5;
	private Boolean customerIdSet;
	private Boolean sortByDateDesc;
	/**
	 * The month key is held as text here, while AnalyticsEvent stores it as an int.
	 */
	private String yyyyMM;
	private Boolean backendErrorSet;
	private String backendStatus;
	private String backendNodeId;
	private String funnelId;
	/**
	 * Funnel step ids are strings here, though AnalyticsEvent keeps them as int.
	 */
	private String funnelStepId;
	private String previousFunnelStepId;
	private String apiUser;
	private String bankId;
	private Boolean intermediate;
	private String programId;
	private String panBin;    //first 6 digits.
	private String panSha256;
	
	/**
	 * Page size and start position default to 50 and 0. setLimit and setOffset accept any int,
	 * including zero or negatives.
	 */
	private int limit=50;
	private int offset=0;
	
	
	public String getApiUser() {
		return apiUser;
	}
	public Boolean getBackendErrorSet() {
		return backendErrorSet;
	}
	public String getBackendNodeId() {
		return backendNodeId;
	}
	public String getBackendStatus() {
		return backendStatus;
	}
	public String getBankId() {
		return bankId;
	}
	public String getCurrency() {
		return currency;
	}
	public Boolean getCustomerIdSet() {
		return customerIdSet;
	}
	public CustomerInfo getCustomerInfo() {
		return customerInfo;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getEventName() {
		return eventName;
	}
	public String getEventTxnId() {
		return eventTxnId;
	}
	public String getExtraKey1() {
		return extraKey1;
	}
	public String getExtraKey2() {
		return extraKey2;
	}
	public String getExtraKey3() {
		return extraKey3;
	}
	public String getExtraKey4() {
		return extraKey4;
	}
	public String getExtraKey5() {
		return extraKey5;
	}
	/**
	 * Returns -1 when no lower bound was set.
	 */
	public long getFromAmount() {
		return fromAmount;
	}
	public Date getFromDateTime() {
		return fromDateTime;
	}
	public String getFunnelId() {
		return funnelId;
	}
	public String getFunnelStepId() {
		return funnelStepId;
	}
	public String getIp() {
		return ip;
	}
	/**
	 * Returns 50 unless setLimit changed it.
	 */
	public int getLimit() {
		return limit;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public int getOffset() {
		return offset;
	}
	public String getPreviousFunnelStepId() {
		return previousFunnelStepId;
	}
	public String getProductName() {
		return productName;
	}
	public Boolean getSortByDateDesc() {
		return sortByDateDesc;
	}
	public Boolean getStatus() {
		return status;
	}
	public String getStatusValue() {
		return statusValue;
	}
	/**
	 * Returns -1 when no upper bound was set.
	 */
	public long getToAmount() {
		return toAmount;
	}
	public Date getToDateTime() {
		return toDateTime;
	}
	public String getYyyyMM() {
		return yyyyMM;
	}
	public void setApiUser(String apiUser) {
		this.apiUser = apiUser;
	}
	public void setBackendErrorSet(Boolean backendErrorSet) {
		this.backendErrorSet = backendErrorSet;
	}
	public void setBackendNodeId(String backendNodeId) {
		this.backendNodeId = backendNodeId;
	}
	public void setBackendStatus(String backendStatus) {
		this.backendStatus = backendStatus;
	}
	public void setBankId(String bankId) {
		this.bankId = bankId;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setCustomerIdSet(Boolean customerIdSet) {
		this.customerIdSet = customerIdSet;
	}
	public void setCustomerInfo(CustomerInfo customerInfo) {
		this.customerInfo = customerInfo;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public void setEventTxnId(String eventTxnId) {
		this.eventTxnId = eventTxnId;
	}
	public void setExtraKey1(String extraKey1) {
		this.extraKey1 = extraKey1;
	}
	public void setExtraKey2(String extraKey2) {
		this.extraKey2 = extraKey2;
	}
	public void setExtraKey3(String extraKey3) {
		this.extraKey3 = extraKey3;
	}
	public void setExtraKey4(String extraKey4) {
		this.extraKey4 = extraKey4;
	}
	public void setExtraKey5(String extraKey5) {
		this.extraKey5 = extraKey5;
	}
	/**
	 * Stores the value as given; nothing checks it against toAmount.
	 */
	public void setFromAmount(long fromAmount) {
		this.fromAmount = fromAmount;
	}
	/**
	 * Nothing checks that the start date comes before toDateTime.
	 */
	public void setFromDateTime(Date fromDateTime) {
		this.fromDateTime = fromDateTime;
	}
	public void setFunnelId(String funnelId) {
		this.funnelId = funnelId;
	}
	public void setFunnelStepId(String funnelStepId) {
		this.funnelStepId = funnelStepId;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public void setPreviousFunnelStepId(String previousFunnelStepId) {
		this.previousFunnelStepId = previousFunnelStepId;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setSortByDateDesc(Boolean sortByDateDesc) {
		this.sortByDateDesc = sortByDateDesc;
	}
	public void setStatus(Boolean status) {
		this.status = status;
	}
	public void setStatusValue(String statusValue) {
		this.statusValue = statusValue;
	}
	public void setToAmount(long toAmount) {
		this.toAmount = toAmount;
	}
	public void setToDateTime(Date toDateTime) {
		this.toDateTime = toDateTime;
	}
	public void setYyyyMM(String yyyyMM) {
		this.yyyyMM = yyyyMM;
	}
	/**
	 * simId and deviceId have no matching field on AnalyticsEvent.
	 */
	public String getSimId() {
		return simId;
	}
	public void setSimId(String simId) {
		this.simId = simId;
	}
	/**
	 * Returns null when this filter was never set.
	 */
	public Boolean getIntermediate() {
		return intermediate;
	}
	public void setIntermediate(Boolean intermediate) {
		this.intermediate = intermediate;
	}
	public String getProgramId() {
		return programId;
	}
	public void setProgramId(String programId) {
		this.programId = programId;
	}
	public String getPanBin() {
		return panBin;
	}
	/**
	 * Stores any value, unlike AnalyticsEvent.setPanBin, which throws for more than six
	 * characters.
	 */
	public void setPanBin(String panBin) {
		this.panBin = panBin;
	}
	public String getPanSha256() {
		return panSha256;
	}
	/**
	 * No length check here, unlike AnalyticsEvent.setPanSha256, which rejects values under 20
	 * characters.
	 */
	public void setPanSha256(String panSha256) {
		this.panSha256 = panSha256;
	}
	
	
	
}

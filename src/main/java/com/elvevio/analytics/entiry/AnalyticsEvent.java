/*
 * Holds one analytics event record for JSON mapping, and extends Entity so it carries an id that
 * makeId builds from the product name and event transaction id. Setting the date time also fills
 * the yyyyMM month key. The PAN setters throw on values of the wrong length. Extra data goes
 * either into five fixed extraKey slots or into a key-value map created on first use. Callers set
 * the product name and transaction id before calling makeId, because the id is not rebuilt when
 * those fields change later.
 */
package com.elvevio.analytics.entiry;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.elvevio.analytics.cb.helper.Entity;
import com.elvevio.analytics.pojo.AppInfo;
import com.elvevio.analytics.pojo.BackendInfo;
import com.elvevio.analytics.pojo.CustomerInfo;
import com.elvevio.analytics.pojo.MerchantInfo;
import com.elvevio.analytics.util.ClientUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Unknown JSON properties are skipped during deserialization instead of failing, so payloads with
 * extra fields still map onto this class.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class AnalyticsEvent extends Entity  implements Cloneable {
	
	/**
	 * Joins product name and transaction id with a colon: "pay" and "T1" give "pay:T1". A null
	 * part appears as the text "null", as Java string concatenation does.
	 */
	public static String makeId(String productName, String txTxnId, Date dateTime) {
		return productName+":"+txTxnId;
	}
	
	@Override
	public AnalyticsEvent clone() {
		AnalyticsEvent clone = null;
		// If the superclass copy throws, the catch returns a fresh event with every field at its
		// default and only prints the stack trace, so callers get a non-null object that may have
		// lost all its data.
		try {
			clone = (AnalyticsEvent) super.clone();
		}catch(Exception e) {
			clone = new AnalyticsEvent();
			e.printStackTrace();
		}
		
		return clone;
	}
	
	/**
	 * Sets the Entity id from the current product name and transaction id. It is not refreshed
	 * when those fields change, so call it after both setters.
	 */
	public void makeId() {
		setId(makeId(productName, eventTxnId, dateTime));
	}
	//--------------------------------------------------Extra Key-Value start-------------------------------
	@SuppressWarnings("unchecked")
	public void addExtraKv(String key, String value) {
		if(this.extraKv == null) {
			this.extraKv = new HashMap();
		}
		this.extraKv.put(key, value);
	}
	
	//--------------------------------------------------Extra Key-Value end---------------------------------
	
	
	private Date dateTime;
	/**
	 * Month key that setDateTime derives from dateTime. It can also be set on its own, so the two
	 * can disagree if set separately.
	 */
	private int yyyyMM;
	private String eventName;
	private String eventTxnId;
	private String productName;
	private long amount;
	private String currency;
	/**
	 * Starts at -1 instead of 0 until setProcessingTimeInSec is called.
	 */
	private long processingTimeInSec=-1;
	private String ip;
	private String apiUser;
	private String apiCallerIp;
	private boolean status;
	private String statusValue;
	private String comments;
	/**
	 * Null until addExtraKv or setExtraKv supplies a map.
	 */
	private Map<String,Object> extraKv;
	private String extraKey1;
	private String extraKey2;
	private String extraKey3;
	private String extraKey4;
	private String extraKey5;
	private int funnelStepId;
	private int previousFunnelStepId;
	private String funnelId;
	private CustomerInfo customerInfo;
	private MerchantInfo merchantInfo;
	private BackendInfo backendInfo;
	
	private String bankId;
	private boolean intermediate;
	private AppInfo appInfo;
	private String programId;
	private String panBin; //first 6 digits of pan
	private String panSha256; //Sha256 pan
	
	/**
	 * Leaves every field at its Java default, except processingTimeInSec at -1. The clone fallback
	 * also uses this constructor.
	 */
	public AnalyticsEvent(){
		
	}

	public boolean isIntermediate() {
		return intermediate;
	}

	public void setIntermediate(boolean intermediate) {
		this.intermediate = intermediate;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public int getYyyyMM() {
		return yyyyMM;
	}

	public String getEventName() {
		return eventName;
	}

	public String getEventTxnId() {
		return eventTxnId;
	}

	public String getProductName() {
		return productName;
	}

	public long getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	public long getProcessingTimeInSec() {
		return processingTimeInSec;
	}

	public boolean isStatus() {
		return status;
	}

	public String getStatusValue() {
		return statusValue;
	}

	public String getComments() {
		return comments;
	}

	/**
	 * May return null when no extra pair was ever added.
	 */
	public Map<String, Object> getExtraKv() {
		return extraKv;
	}

	public CustomerInfo getCustomerInfo() {
		return customerInfo;
	}

	public MerchantInfo getMerchantInfo() {
		return merchantInfo;
	}

	public BackendInfo getBackendInfo() {
		return backendInfo;
	}


	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
		// A null date clears dateTime but keeps the earlier yyyyMM. Otherwise the text from
		// ClientUtil.makeYyyymm must parse as an int, or Integer.parseInt throws
		// NumberFormatException.
		if(dateTime!=null)
			setYyyyMM(Integer.parseInt(ClientUtil.makeYyyymm(dateTime)));
	}


	public void setYyyyMM(int yyyyMM) {
		this.yyyyMM = yyyyMM;
	
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setEventTxnId(String eventTxnId) {
		this.eventTxnId = eventTxnId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setProcessingTimeInSec(long processingTimeInSec) {
		this.processingTimeInSec = processingTimeInSec;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setStatusValue(String statusValue) {
		this.statusValue = statusValue;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setExtraKv(Map<String, Object> extraKv) {
		this.extraKv = extraKv;
	}

	public void setCustomerInfo(CustomerInfo customerInfo) {
		this.customerInfo = customerInfo;
	}

	public void setMerchantInfo(MerchantInfo merchantInfo) {
		this.merchantInfo = merchantInfo;
	}

	public void setBackendInfo(BackendInfo backendInfo) {
		this.backendInfo = backendInfo;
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

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getFunnelStepId() {
		return funnelStepId;
	}

	public void setFunnelStepId(int funnelStepId) {
		this.funnelStepId = funnelStepId;
	}

	public String getFunnelId() {
		return funnelId;
	}

	public void setFunnelId(String funnelId) {
		this.funnelId = funnelId;
	}

	public int getPreviousFunnelStepId() {
		return previousFunnelStepId;
	}

	public void setPreviousFunnelStepId(int previousFunnelStepId) {
		this.previousFunnelStepId = previousFunnelStepId;
	}

	public String getApiCallerIp() {
		return apiCallerIp;
	}

	public void setApiCallerIp(String apiCallerIp) {
		this.apiCallerIp = apiCallerIp;
	}

	public String getApiUser() {
		return apiUser;
	}

	public void setApiUser(String apiUser) {
		this.apiUser = apiUser;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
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

	public void setPanBin(String panBin) {
		this.panBin = panBin;
		// The value is assigned before the check. Null or up to six characters passes, while a
		// seven-character value such as "4111111" throws IllegalArgumentException.
		if(panBin == null || panBin.length()<=6) return;
		throw new IllegalArgumentException("Bad panBin");
	}

	public String getPanSha256() {
		return panSha256;
	}

	public void setPanSha256(String panSha256) {
		this.panSha256 = panSha256;
		// This value is also assigned before the check. Null or 20 or more characters passes, so
		// "abc" throws IllegalArgumentException.
		if(panSha256 == null || panSha256.length()>=20) return;
		throw new IllegalArgumentException("Bad pansha256");
	}

	
	
	
}

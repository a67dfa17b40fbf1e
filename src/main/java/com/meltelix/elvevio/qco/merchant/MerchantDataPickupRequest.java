package com.meltelix.elvevio.qco.merchant;

import java.io.Serializable;

/**
 * Mutable bean for a data pickup call; success is set from the status code and narrowed by
 * isSuccess.
 */
public class MerchantDataPickupRequest implements Serializable {

    public static final String ACCESSED_STATUS = "ACCESSED";
    public static final String NOT_FOUND_STATUS = "NOT_FOUND";
    public static final String PROCESSING_STATUS = "PROCESSING";
    public static final String RECIEVED_STATUS = "RECIEVED";
    private static final long serialVersionUID = 1;
    private String appData;
    private String appID;
    private String appTxnId;
    private String dataPickUpCode;
    private String dataPickupReqMsgHash;
    private String dataReqStatusCode;
    private String dataReqStatusDesc;
    private String dataShareTxnID;
    private boolean success;
    private String elvevioDomainUrl;

    /**
     * Starting appData and appTxnId as empty strings, with setters mapping null to empty, means
     * neither field ever holds null.
     */
    public MerchantDataPickupRequest() {
        this.appData = "";
        this.appTxnId = "";
    }

    public String getAppData() {
        return this.appData;
    }

    public String getAppID() {
        return this.appID;
    }

    public String getAppTxnId() {
        return this.appTxnId;
    }

    public String getDataPickUpCode() {
        return this.dataPickUpCode;
    }

    /**
     * No separator is added, so elvevioDomainUrl must not end in a slash; a null domain yields
     * "null/dss/fetchUserData".
     */
    public String getDataPickupReqFullURL() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.elvevioDomainUrl);
        sb.append("/dss/fetchUserData");
        return sb.toString();
    }

    public String getDataPickupReqMsgHash() {
        return this.dataPickupReqMsgHash;
    }

    public String getDataReqStatusCode() {
        return this.dataReqStatusCode;
    }

    public String getDataReqStatusDesc() {
        return this.dataReqStatusDesc;
    }

    public String getDataShareTxnID() {
        return this.dataShareTxnID;
    }

    public String getElvevioDomainUrl() {
        return this.elvevioDomainUrl;
    }

    /**
     * This getter writes back: once the pickup code or transaction id is missing, success stays
     * false even if those fields are filled in later, unless setSuccess or setDataReqStatusCode
     * resets it.
     */
    public boolean isSuccess() {
        boolean z = false;
        if (this.success && this.dataPickUpCode != null && this.dataShareTxnID != null) {
            z = true;
        }
        this.success = z;
        return this.success;
    }

    public void setAppData(String str) {
        if (str == null) {
            str = "";
        }
        this.appData = str;
    }

    public void setAppID(String str) {
        this.appID = str;
    }

    public void setAppTxnId(String str) {
        if (str == null) {
            str = "";
        }
        this.appTxnId = str;
    }

    public void setDataPickUpCode(String str) {
        this.dataPickUpCode = str;
    }

    public void setDataPickupReqMsgHash(String str) {
        this.dataPickupReqMsgHash = str;
    }

    /**
     * Only the exact string "000" counts as success; null or any other code clears it. Calling
     * this after setSuccess overrides that value.
     */
    public void setDataReqStatusCode(String str) {
        this.dataReqStatusCode = str;
        if ("000".equals(str)) {
            this.success = true;
        } else {
            this.success = false;
        }
    }

    public void setDataReqStatusDesc(String str) {
        this.dataReqStatusDesc = str;
    }

    public void setDataShareTxnID(String str) {
        this.dataShareTxnID = str;
    }

    public void setSuccess(boolean z) {
        this.success = z;
    }

    public void setElvevioDomainUrl(String str) {
        this.elvevioDomainUrl = str;
    }
}

/*
 * Mutable Serializable holder for one data-pickup request: its identifiers, status, message hash
 * and the domain used to build the fetch URL. appData and appTxnId are never null, because the
 * constructor starts them as empty strings and their setters turn null into empty. The success
 * flag is set by setDataReqStatusCode or setSuccess and then narrowed by isSuccess, so the order
 * of those calls decides the result.
 */
package com.meltelix.elvevio.qco.merchant;

import java.io.Serializable;

public class MerchantDataPickupRequest implements Serializable {

    public static final String ACCESSED_STATUS = "ACCESSED";
    public static final String NOT_FOUND_STATUS = "NOT_FOUND";
    public static final String PROCESSING_STATUS = "PROCESSING";
    public static final String RECIEVED_STATUS = "RECIEVED";
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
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
     * Returns true only if the flag is set and both dataPickUpCode and dataShareTxnID are
     * non-null, and writes that result back into the flag. For example, status "000" with a null
     * dataShareTxnID gives false, and setting the ID afterwards still gives false until the status
     * or the flag is set again.
     */
    public boolean isSuccess() {
        boolean success = false;
        if (this.success && this.dataPickUpCode != null && this.dataShareTxnID != null) {
            success = true;
        }
        this.success = success;
        return this.success;
    }

    public void setAppData(String appData) {
        if (appData == null) {
            appData = "";
        }
        this.appData = appData;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppTxnId(String appTxnId) {
        if (appTxnId == null) {
            appTxnId = "";
        }
        this.appTxnId = appTxnId;
    }

    public void setDataPickUpCode(String dataPickUpCode) {
        this.dataPickUpCode = dataPickUpCode;
    }

    public void setDataPickupReqMsgHash(String dataPickupReqMsgHash) {
        this.dataPickupReqMsgHash = dataPickupReqMsgHash;
    }

    public void setDataReqStatusCode(String dataReqStatusCode) {
        this.dataReqStatusCode = dataReqStatusCode;
        // Putting the constant first makes a null code count as failure. Only the exact string
        // "000" sets success, and a later setSuccess call overrides it.
        if ("000".equals(dataReqStatusCode)) {
            this.success = true;
        } else {
            this.success = false;
        }
    }

    public void setDataReqStatusDesc(String dataReqStatusDesc) {
        this.dataReqStatusDesc = dataReqStatusDesc;
    }

    public void setDataShareTxnID(String dataShareTxnID) {
        this.dataShareTxnID = dataShareTxnID;
    }

    /**
     * Overrides whatever setDataReqStatusCode derived; isSuccess still requires the pickup code
     * and the transaction ID.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setElvevioDomainUrl(String elvevioDomainUrl) {
        this.elvevioDomainUrl = elvevioDomainUrl;
    }
}

/*
 * Mutable Serializable holder for the fields of a merchant init request, plus the domain used to
 * build its URL. Eight fields (appData, appTxnId, txnAmt, txnCurrency, returnUrl, dataReq,
 * supportedPaymentType, reqType) start as empty strings, and their setters map null to empty.
 * Through the constructor and setters, their getters therefore never return null. appID and
 * appSecretKey have null-to-empty setters but no constructor default, so they read null until
 * first set.
 */
package com.meltelix.elvevio.qco.merchant;

import java.io.Serializable;

public class MerchantInitRequest implements Serializable {

    /**
     * Changing this breaks deserialization of instances serialized under the old value.
     */
    private static final long serialVersionUID = 1;
    private String appData;
    private String appID;
    private String appSecretKey;
    private String appTxnId;
    private String countryCode;
    private String dataReq;
    private String displayAmt;
    private String initReqMsgHash;
    private String msg;
    private String reqType;
    private String returnUrl;
    private String supportedPaymentType;
    private String txnAmt;
    private String txnCurrency;
    private String txnDesc;
    private String elvevioDomainUrl;
    private String zipCode;

    public MerchantInitRequest() {
        this.appData = "";
        this.appTxnId = "";
        this.txnAmt = "";
        this.txnCurrency = "";
        this.returnUrl = "";
        this.dataReq = "";
        this.supportedPaymentType = "";
        this.reqType = "";
    }

    public String getAppData() {
        return this.appData;
    }

    public String getAppID() {
        return this.appID;
    }

    public String getAppSecretKey() {
        return this.appSecretKey;
    }

    public String getAppTxnId() {
        return this.appTxnId;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getDataReq() {
        return this.dataReq;
    }

    public String getDisplayAmt() {
        return this.displayAmt;
    }

    /**
     * Joins elvevioDomainUrl to a path that ends in a slash, with no separator added between them.
     * Domain "d" gives "d/q/getMerQrImg/", and an unset domain gives "null/q/getMerQrImg/".
     */
    public String getInitReqFullURL() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.elvevioDomainUrl);
        sb.append("/q/getMerQrImg/");
        return sb.toString();
    }

    public String getInitReqMsgHash() {
        return this.initReqMsgHash;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getReqType() {
        return this.reqType;
    }

    public String getReturnUrl() {
        return this.returnUrl;
    }

    public String getSupportedPaymentType() {
        return this.supportedPaymentType;
    }

    public String getTxnAmt() {
        return this.txnAmt;
    }

    public String getTxnCurrency() {
        return this.txnCurrency;
    }

    public String getTxnDesc() {
        return this.txnDesc;
    }

    public String getElvevioDomainUrl() {
        return this.elvevioDomainUrl;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public void setAppData(String appData) {
        if (appData == null) {
            appData = "";
        }
        this.appData = appData;
    }

    public void setAppID(String appID) {
        // The constructor gives appID no default, so getAppID returns null until this setter runs;
        // after that it is never null.
        if (appID == null) {
            appID = "";
        }
        this.appID = appID;
    }

    public void setAppSecretKey(String appSecretKey) {
        if (appSecretKey == null) {
            appSecretKey = "";
        }
        this.appSecretKey = appSecretKey;
    }

    public void setAppTxnId(String appTxnId) {
        if (appTxnId == null) {
            appTxnId = "";
        }
        this.appTxnId = appTxnId;
    }

    /**
     * countryCode, displayAmt, initReqMsgHash, msg, txnDesc, elvevioDomainUrl and zipCode are stored
     * as given, null included.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDataReq(String dataReq) {
        if (dataReq == null) {
            dataReq = "";
        }
        this.dataReq = dataReq;
    }

    public void setDisplayAmt(String displayAmt) {
        this.displayAmt = displayAmt;
    }

    public void setInitReqMsgHash(String initReqMsgHash) {
        this.initReqMsgHash = initReqMsgHash;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * No validation is done here; any non-null string, the empty string included, is stored
     * unchanged.
     */
    public void setReqType(String reqType) {
        if (reqType == null) {
            reqType = "";
        }
        this.reqType = reqType;
    }

    public void setReturnUrl(String returnUrl) {
        if (returnUrl == null) {
            returnUrl = "";
        }
        this.returnUrl = returnUrl;
    }

    public void setSupportedPaymentType(String supportedPaymentType) {
        if (supportedPaymentType == null) {
            supportedPaymentType = "";
        }
        this.supportedPaymentType = supportedPaymentType;
    }

    /**
     * txnAmt is kept as text with no numeric parsing or format check, so "10.00" and "10" are
     * stored as different values. displayAmt is a separate field and is not derived from this one.
     */
    public void setTxnAmt(String txnAmt) {
        if (txnAmt == null) {
            txnAmt = "";
        }
        this.txnAmt = txnAmt;
    }

    /**
     * Nothing ties txnCurrency to countryCode or txnAmt; each setter writes only its own field.
     */
    public void setTxnCurrency(String txnCurrency) {
        if (txnCurrency == null) {
            txnCurrency = "";
        }
        this.txnCurrency = txnCurrency;
    }

    public void setTxnDesc(String txnDesc) {
        this.txnDesc = txnDesc;
    }

    /**
     * Apart from its own getter, only getInitReqFullURL reads this field. A trailing slash here
     * produces a double slash in the built URL.
     */
    public void setElvevioDomainUrl(String elvevioDomainUrl) {
        this.elvevioDomainUrl = elvevioDomainUrl;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}

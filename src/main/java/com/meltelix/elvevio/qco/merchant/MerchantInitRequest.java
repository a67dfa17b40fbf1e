package com.meltelix.elvevio.qco.merchant;

import java.io.Serializable;

/**
 * Mutable bean for the init request; most string fields are kept non-null by the constructor and
 * setters.
 */
public class MerchantInitRequest implements Serializable {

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

    /**
     * These fields start as empty strings; together with their null-mapping setters this means
     * they never hold null. appID and appSecretKey have no default here, so they are null until
     * set.
     */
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

    public void setAppData(String str) {
        if (str == null) {
            str = "";
        }
        this.appData = str;
    }

    /**
     * appID and appSecretKey are mapped from null to empty only in their setters, not in the
     * constructor.
     */
    public void setAppID(String str) {
        if (str == null) {
            str = "";
        }
        this.appID = str;
    }

    public void setAppSecretKey(String str) {
        if (str == null) {
            str = "";
        }
        this.appSecretKey = str;
    }

    public void setAppTxnId(String str) {
        if (str == null) {
            str = "";
        }
        this.appTxnId = str;
    }

    /**
     * countryCode, displayAmt, initReqMsgHash, msg, txnDesc, elvevioDomainUrl and zipCode are stored
     * as given, null included.
     */
    public void setCountryCode(String str) {
        this.countryCode = str;
    }

    public void setDataReq(String str) {
        if (str == null) {
            str = "";
        }
        this.dataReq = str;
    }

    public void setDisplayAmt(String str) {
        this.displayAmt = str;
    }

    public void setInitReqMsgHash(String str) {
        this.initReqMsgHash = str;
    }

    public void setMsg(String str) {
        this.msg = str;
    }

    public void setReqType(String str) {
        if (str == null) {
            str = "";
        }
        this.reqType = str;
    }

    public void setReturnUrl(String str) {
        if (str == null) {
            str = "";
        }
        this.returnUrl = str;
    }

    public void setSupportedPaymentType(String str) {
        if (str == null) {
            str = "";
        }
        this.supportedPaymentType = str;
    }

    /**
     * The amount is kept as a string and not parsed or checked here; null becomes empty.
     */
    public void setTxnAmt(String str) {
        if (str == null) {
            str = "";
        }
        this.txnAmt = str;
    }

    public void setTxnCurrency(String str) {
        if (str == null) {
            str = "";
        }
        this.txnCurrency = str;
    }

    public void setTxnDesc(String str) {
        this.txnDesc = str;
    }

    public void setElvevioDomainUrl(String str) {
        this.elvevioDomainUrl = str;
    }

    public void setZipCode(String str) {
        this.zipCode = str;
    }
}

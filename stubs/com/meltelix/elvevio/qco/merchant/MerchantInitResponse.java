// Stand-in for the Elvevio merchant utility's MerchantInitResponse (the SDK is not served on this
// machine; the tree holds ElvevioMerchantUtility, which fills it): the answer to an init request.
package com.meltelix.elvevio.qco.merchant;

public class MerchantInitResponse {
    private String status;
    private String qrID;
    private String qrImgLink;
    private String registerEventLink;
    private String transactionLink;
    private String eventStatusPollingLink;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setQrID(String qrID) {
        this.qrID = qrID;
    }

    public void setQrImgLink(String qrImgLink) {
        this.qrImgLink = qrImgLink;
    }

    public void setRegisterEventLink(String registerEventLink) {
        this.registerEventLink = registerEventLink;
    }

    public void setTransactionLink(String transactionLink) {
        this.transactionLink = transactionLink;
    }

    public void setEventStatusPollingLink(String eventStatusPollingLink) {
        this.eventStatusPollingLink = eventStatusPollingLink;
    }
}

// Stand-in for the Elvevio merchant utility's PersonalInfo (the SDK is not served on this machine; the
// tree holds ElvevioMerchantUtility, which fills it): the user's personal details.
package com.meltelix.elvevio.qco.merchant.userBeans;

public class PersonalInfo {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}

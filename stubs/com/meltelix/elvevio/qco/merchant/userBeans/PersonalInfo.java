// Stand-in for the Elvevio merchant utility's PersonalInfo (the SDK is not served on this machine; the
// tree holds ElvevioMerchantUtility, which fills it): the user's personal details.
package com.meltelix.elvevio.qco.merchant.userBeans;

public class PersonalInfo {
    private String name;
    private String email;
    private String gender;
    private String ageRange;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }
}

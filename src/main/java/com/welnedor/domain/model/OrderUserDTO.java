/*
 * Carries one user's profile for order handling as a Jackson-mapped bean: identity and contact
 * fields, verification flags, saved addresses, wallet balance and order count, referral data,
 * birth values, trial state and offer lists. Jackson fills it through the JSON key named on each
 * field and skips keys it does not know. When it writes the bean back, it leaves out every field
 * whose value is null. Primitive fields (orderCount, walletBalance, mobileNumberVerified,
 * underTrial) are never null, so they are always written, as 0 or false when unset. Apart from the
 * initial referral flag there is no logic, and every accessor reads or writes one field.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the User DTO
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderUserDTO implements Serializable {

    /**
     * Boxed Long, so a user without an id stays null and the key is left out of the output, unlike
     * the primitive counters below.
     */
    @JsonProperty(value = "id")
    private Long id;

    @JsonProperty(value = "mobileNumber")
    private String mobileNumber;

    @JsonProperty(value = "email")
    private String email;

    @JsonProperty(value = "firstName")
    private String firstName;

    @JsonProperty(value = "lastName")
    private String lastName;

    @JsonProperty(value = "accessToken")
    private String accessToken;

    /**
     * Primitive long, so an absent orderCount key leaves it at 0, and it is still written as
     * "orderCount":0. The seven-argument constructor takes an int here and widens it.
     */
    @JsonProperty(value = "orderCount")
    private long orderCount;

    @JsonProperty(value = "mobileNumberVerified")
    private boolean mobileNumberVerified;

    /**
     * Holds whatever list the setter or Jackson supplies, with no copy. It is null when the key is
     * absent and an empty list when the JSON holds [].
     */
    @JsonProperty(value = "userAddresses")
    private List<AddressDTO> userAddresses;

    /**
     * Primitive long, so a balance of 0 cannot be told apart from an unset one. This class does
     * not fix the unit.
     */
    @JsonProperty(value = "walletBalance")
    private long walletBalance;

    @JsonProperty(value = "lastUsedAddressId")
    private Long lastUsedAddressId;

    /**
     * Boxed Boolean, unlike mobileNumberVerified, so it has three states. Null means the key was
     * absent, and it is left out again on output.
     */
    @JsonProperty(value = "emailVerified")
    private Boolean emailVerified;

    @JsonProperty(value = "referralCode")
    private String referralCode;

    /**
     * Public and starting as true, so both constructors and any JSON without isReferralActive
     * yield true. Only a false value in the input, setReferralActive(false) or a direct assignment
     * turns it off. It is read through two getters, one of them boxed.
     */
    @JsonProperty(value = "isReferralActive")
    public boolean isReferralActive = true;

    @JsonProperty(value = "referralLink")
    private String referralLink;

    /**
     * dateOfBirth and monthOfBirth are separate nullable integers with no range check, and either
     * may be set without the other.
     */
    @JsonProperty(value = "dateOfBirth")
    private Integer dateOfBirth;

    @JsonProperty(value = "monthOfBirth")
    private Integer monthOfBirth;

    @JsonProperty(value = "profilePic")
    private String profilePic;

    private String razorPayCustomerId;

    @JsonProperty(value ="underTrial")
    private boolean underTrial;

    /**
     * Declared as ArrayList rather than List, so setters and Jackson must supply that concrete
     * type. Both offer lists stay null until set.
     */
    @JsonProperty(value = "fmOffers")
    private ArrayList<String> fmOffers;

    @JsonProperty(value = "pOffers")
    private ArrayList<String> pOffers;

    @JsonProperty(value = "primeStatus")
    private String primeStatus;

    /**
     * Jackson needs this no-argument constructor before it sets fields; isReferralActive is
     * already true at this point.
     */
    public OrderUserDTO() {
        // Empty Constructor
    }

    /**
     * Sets only identity, contact, token and order count. Every other field keeps its default:
     * null objects, zero numbers, false flags, and isReferralActive true.
     */
    public OrderUserDTO(Long id, String mobileNumber, String email, String firstName,
                        String lastName, String accessToken, int orderCount) {
        this.id = id;
        this.mobileNumber = mobileNumber;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.accessToken = accessToken;
        this.orderCount = orderCount;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Integer getDateOfBirth() {
        return dateOfBirth;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public String getFirstName() {
        return firstName;
    }

    public ArrayList<String> getFmOffers() {
        return fmOffers;
    }

    public Long getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public Long getLastUsedAddressId() {
        return lastUsedAddressId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public Integer getMonthOfBirth() {
        return monthOfBirth;
    }

    public long getOrderCount() {
        return orderCount;
    }


    public String getPrimeStatus() {
        return primeStatus;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getRazorPayCustomerId() {
        return razorPayCustomerId;
    }

    /**
     * Boxes the primitive field, so this never returns null, unlike getEmailVerified.
     */
    public Boolean getReferralActive() {
        return isReferralActive;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getReferralLink() {
        return referralLink;
    }

    public boolean getUnderTrial(){
        return underTrial;
    }

    public List<AddressDTO> getUserAddresses() {
        return userAddresses;
    }

    public long getWalletBalance() {
        return walletBalance;
    }

    public ArrayList<String> getpOffers() {
        return pOffers;
    }

    public boolean isMobileNumberVerified() {
        return mobileNumberVerified;
    }

    /**
     * Returns the same value as getReferralActive, but unboxed.
     */
    public boolean isReferralActive(){
        return isReferralActive;
    }

    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    public void setDateOfBirth(Integer dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setEmailVerified(Boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public void setFmOffers(ArrayList<String> fmOffers) {
        this.fmOffers = fmOffers;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public void setLastUsedAddressId(Long lastUsedAddressId) {
        this.lastUsedAddressId = lastUsedAddressId;
    }

    public void setMobileNumber(final String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setMobileNumberVerified(final boolean mobileNumberVerified) {
        this.mobileNumberVerified = mobileNumberVerified;
    }

    public void setMonthOfBirth(Integer monthOfBirth) {
        this.monthOfBirth = monthOfBirth;
    }

    public void setOrderCount(final long orderCount) {
        this.orderCount = orderCount;
    }

    public void setPrimeStatus(final String primeStatus) {
        this.primeStatus = primeStatus;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setRazorPayCustomerId(String razorPayCustomerId) {
        this.razorPayCustomerId = razorPayCustomerId;
    }

    /**
     * Writes the public field directly; callers may also assign isReferralActive without this
     * setter.
     */
    public void setReferralActive(boolean referralActive) {
        isReferralActive = referralActive;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setReferralLink(String referralLink) {
        this.referralLink = referralLink;
    }

    public void setUnderTrial(final boolean underTrial){
        this.underTrial = underTrial;
    }


    public void setUserAddresses(final List<AddressDTO> userAddresses) {
        this.userAddresses = userAddresses;
    }

    public void setWalletBalance(final long walletBalance) {
        this.walletBalance = walletBalance;
    }

    public void setpOffers(ArrayList<String> pOffers) {
        this.pOffers = pOffers;
    }

    @Override
    public String toString() {
        // Prints identity, contact, profile picture, token, counters, mobile verification,
        // addresses, referral and birth fields. razorPayCustomerId, underTrial, the offer lists
        // and primeStatus do not appear in this text.
        return "OrderUserDTO{" +
                "id=" + id +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", email='" + email + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", profilePic='" + profilePic + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", orderCount=" + orderCount +
                ", mobileNumberVerified=" + mobileNumberVerified +
                ", userAddresses=" + userAddresses +
                ", walletBalance=" + walletBalance +
                ", lastUsedAddressId=" + lastUsedAddressId +
                ", emailVerified=" + emailVerified +
                ", referralCode='" + referralCode + '\'' +
                ", isReferralActive=" + isReferralActive +
                ", referralLink='" + referralLink + '\'' +
                ", dateOfBirth=" + dateOfBirth +
                ", monthOfBirth=" + monthOfBirth +
                '}';
    }

}

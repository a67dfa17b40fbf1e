/*
 * A subscription request built on TopUpRequest that adds an address, a subscription id, days, a
 * code and a native-payment flag. It keeps paypalUUID and phonepeInstalled in its own fields and
 * overrides the TopUpRequest accessors to read and write them. Because of these overrides, calls
 * made through a TopUpRequest reference also reach these fields. Under NON_EMPTY, null values and
 * empty strings are left out of the JSON.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.welnedor.domain.model.AddressDTO;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ClubSubscribeDTO extends TopUpRequest {

    private AddressDTO address;
    private Long primeSubscriptionId;
    /**
     * Unlike the int days in CheckCouponRequestDTO, this is a String, so an empty value is omitted
     * under NON_EMPTY rather than sent.
     */
    private String days;
    private String code;

    private boolean nativePayment;
    private String paypalUUID;
    private boolean phonepeInstalled;

    public AddressDTO getAddress() {
        return address;
    }

    public String getCode() {
        return code;
    }

    public String getDays() {
        return days;
    }

    /**
     * Calls go to this override even through a TopUpRequest reference, so inherited code reading
     * the UUID sees this class's field.
     */
    @Override
    public String getPaypalUUID() {
        return paypalUUID;
    }

    public Long getPrimeSubscriptionId() {
        return primeSubscriptionId;
    }

    public boolean isNativePayment() {
        return nativePayment;
    }

    /**
     * This getter and setPhonepeInstalled both use this class's own field, so the inherited
     * accessors never see a value set here.
     */
    @Override
    public boolean isPhonepeInstalled() {
        return phonepeInstalled;
    }

    public void setAddress(AddressDTO address) {
        this.address = address;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setNativePayment(boolean nativePayment) {
        this.nativePayment = nativePayment;
    }

    @Override
    public void setPaypalUUID(String paypalUUID) {
        this.paypalUUID = paypalUUID;
    }

    @Override
    public void setPhonepeInstalled(boolean phonepeInstalled) {
        this.phonepeInstalled = phonepeInstalled;
    }

    public void setPrimeSubscriptionId(Long primeSubscriptionId) {
        this.primeSubscriptionId = primeSubscriptionId;
    }

    /**
     * Prints only the fields declared in this class, nothing inherited from TopUpRequest.
     */
    @Override
    public String toString() {
        return "ClubSubscribeDTO{" +
                "address=" + address +
                ", primeSubscriptionId=" + primeSubscriptionId +
                ", days='" + days + '\'' +
                ", code='" + code + '\'' +
                ", nativePayment=" + nativePayment +
                ", paypalUUID='" + paypalUUID + '\'' +
                ", phonepeInstalled=" + phonepeInstalled +
                '}';
    }
}

/*
 * A serializable body for checking a coupon: a code string plus two int fields, days and
 * clubAmount. Both ints are primitive, so NON_NULL never drops them; an unset value is written as
 * 0. code is omitted while it is null. toString prints all three values.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CheckCouponRequestDTO implements Serializable {
    @JsonProperty("code")
    private String code;

    @JsonProperty("days")
    private int days;

    @JsonProperty("clubAmount")
    private int clubAmount;

    public int getClubAmount() {
        return clubAmount;
    }

    public String getCode() {
        return code;
    }

    public int getDays() {
        return days;
    }

    public void setClubAmount(int clubAmount) {
        this.clubAmount = clubAmount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDays(int days) {
        this.days = days;
    }

    @Override
    public String toString() {
        return "CheckCouponRequestDTO{" +
                "code='" + code + '\'' +
                ", days=" + days +
                ", clubAmount=" + clubAmount +
                '}';
    }
}

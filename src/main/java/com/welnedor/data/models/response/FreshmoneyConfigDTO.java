/*
 * Extends WalletRechargeConfigDTO with extra fields read from short JSON keys: a
 * FreshmoneyConfigDetailsDto, an integer cap, a list of FreshMoneyCashBackRuleDTO and a
 * WalletBalanceDTO. Inherited fields come from the parent, and unknown keys are ignored.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FreshmoneyConfigDTO extends WalletRechargeConfigDTO {

    @JsonProperty("p")
    private FreshmoneyConfigDetailsDto descriptionDto;
    /**
     * Boxed Integer, so an absent mcb key leaves null rather than 0, and callers must check before
     * unboxing.
     */
    @JsonProperty("mcb")
    private Integer maximumCashBack;
    @JsonProperty("fpc")
    private List<FreshMoneyCashBackRuleDTO> fpc;
    @JsonProperty("wb")
    private WalletBalanceDTO walletBalanceDTO;

    public FreshmoneyConfigDTO() {
    }

    public FreshmoneyConfigDetailsDto getDescriptionDto() {
        return descriptionDto;
    }

    public void setDescriptionDto(FreshmoneyConfigDetailsDto descriptionDto) {
        this.descriptionDto = descriptionDto;
    }

    public Integer getMaximumCashBack() {
        return maximumCashBack;
    }

    public void setMaximumCashBack(Integer maximumCashBack) {
        this.maximumCashBack = maximumCashBack;
    }

    public List<FreshMoneyCashBackRuleDTO> getFpc() {
        return fpc;
    }

    public void setFpc(List<FreshMoneyCashBackRuleDTO> fpc) {
        this.fpc = fpc;
    }

    public WalletBalanceDTO getWalletBalanceDTO() {
        return walletBalanceDTO;
    }

    public void setWalletBalanceDTO(WalletBalanceDTO walletBalanceDTO) {
        this.walletBalanceDTO = walletBalanceDTO;
    }

    @Override
    public String toString() {
        // Prints only the four fields declared here, not the inherited ones, and labels the wallet
        // balance as wb to match its key rather than its field name.
        return "FreshmoneyConfigDTO{" +
                "descriptionDto=" + descriptionDto +
                ", maximumCashBack=" + maximumCashBack +
                ", fpc=" + fpc +
                ", wb=" + walletBalanceDTO +
                '}';
    }
}

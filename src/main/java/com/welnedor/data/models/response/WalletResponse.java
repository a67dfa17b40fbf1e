/*
 * Serializable Jackson model holding one public int read from "freshMoneyWallet"; if that key is
 * missing, the field stays 0.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WalletResponse implements Serializable {

    @JsonProperty("freshMoneyWallet")
    public int freshMoneyWallet;

}

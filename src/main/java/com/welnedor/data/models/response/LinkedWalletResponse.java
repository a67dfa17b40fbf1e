/*
 * Wraps a list of WalletOption entries sent under the key list.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.WalletOption;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LinkedWalletResponse implements Serializable {

    /**
     * The concrete ArrayList type makes Jackson create an ArrayList, and the getter hands back
     * that same instance, so changes made through it alter this object.
     */
    @JsonProperty("list")
    private ArrayList<WalletOption> list;

    public LinkedWalletResponse() {
    }

    public ArrayList<WalletOption> getList() {
        return list;
    }

    public void setList(ArrayList<WalletOption> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Each WalletOption is printed through its own toString.
        return "LinkedWalletResponse{"
                + "list=" + list +
                '}';
    }
}

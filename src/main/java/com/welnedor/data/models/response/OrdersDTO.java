/*
 * Splits orders into a current list and a past list of full order details, each under its own JSON
 * key. Either list stays null if its key is missing and is then left out on write.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class OrdersDTO implements Serializable {

    /**
     * Declared as ArrayList rather than List, so the setters require that concrete type.
     */
    @JsonProperty("currentOrderInfoDetailDTOs")
    private ArrayList<OrderInfoDetailDTO> currentOrderInfoDetailDTOs;

    @JsonProperty("pastOrderInfoDetailDTOs")
    private ArrayList<OrderInfoDetailDTO> pastOrderInfoDetailDTOs;

    public ArrayList<OrderInfoDetailDTO> getCurrentOrderInfoDetailDTOs() {
        return currentOrderInfoDetailDTOs;
    }

    public ArrayList<OrderInfoDetailDTO> getPastOrderInfoDetailDTOs() {
        return pastOrderInfoDetailDTOs;
    }

    public void setCurrentOrderInfoDetailDTOs(ArrayList<OrderInfoDetailDTO> currentOrderInfoDetailDTOs) {
        this.currentOrderInfoDetailDTOs = currentOrderInfoDetailDTOs;
    }

    public void setPastOrderInfoDetailDTOs(ArrayList<OrderInfoDetailDTO> pastOrderInfoDetailDTOs) {
        this.pastOrderInfoDetailDTOs = pastOrderInfoDetailDTOs;
    }

    /**
     * Prints both lists in full, expanding every element through its toString. OrderInfoDetailDTO
     * declares no toString, so each order shows in Object's default class-and-hash form.
     */
    @Override
    public String toString() {
        return "OrdersDTO{" +
                "currentOrderInfoDetailDTOs=" + currentOrderInfoDetailDTOs +
                ", pastOrderInfoDetailDTOs=" + pastOrderInfoDetailDTOs +
                '}';
    }
}

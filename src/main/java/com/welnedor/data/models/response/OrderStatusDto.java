/*
 * Maps a status id, name and time from JSON. The time is a java.util.Date parsed by the
 * ObjectMapper, and all three are null when absent.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * An order status: its id (6 is delivered), its name and when it was reached.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderStatusDto implements Serializable {

    /**
     * A boxed Integer, so compare it with equals, or with intValue() after a null check. Using ==
     * against another Integer is unreliable outside the small cached range.
     */
    @JsonProperty("id")
    private Integer id;

    @JsonProperty("name")
    private String name;

    /**
     * The getter hands out the stored Date itself, so changing it changes this status.
     */
    @JsonProperty("actionTime")
    private Date actionTime;

    public OrderStatusDto() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getActionTime() {
        return actionTime;
    }

    public void setActionTime(Date actionTime) {
        this.actionTime = actionTime;
    }
}

/*
 * Declares no fields, so any plan-card JSON is read into an empty instance and every property is
 * skipped.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A plan card of the club page. Callers do not read its fields yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubscriptionPlanCard implements Serializable {

    /**
     * Gives Jackson an instance to create; nothing is set afterwards.
     */
    public SubscriptionPlanCard() {
    }
}

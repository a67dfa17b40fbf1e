/*
 * A serializable holder for a single int, applied, set by the constructor or by setApplied.
 * Because the field is primitive it is never null, so NON_NULL always writes it, as 0 when unset.
 */
package com.welnedor.data.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReferralAppliedEvent implements Serializable {


    private int applied;

    public ReferralAppliedEvent(int applied) {

        setApplied(applied);

    }

    public int getApplied() {
        return applied;
    }

    public void setApplied(int value) {

        this.applied = value;
    }
}

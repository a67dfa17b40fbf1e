/*
 * Wraps a list of NotificationValue entries sent under the key values.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotificationValuesListDTO implements Serializable {

    /**
     * Null when values is absent and then left out on write, while an empty JSON array gives an
     * empty list instead.
     */
    @JsonProperty("values")
    private List<NotificationValue> values;

    public NotificationValuesListDTO() {
    }



    public List<NotificationValue> getValues() {
        return values;
    }

    public void setValues(List<NotificationValue> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        // Each NotificationValue appears through its own toString.
        return "NotificationValuesListDTO{"
                + "values=" + values +
                '}';
    }
}

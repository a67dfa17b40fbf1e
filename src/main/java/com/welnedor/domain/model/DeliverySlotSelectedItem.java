/*
 * Records which slot is chosen as a section index plus an item index within that section. No JSON
 * names are given, so Jackson uses section and selectedItem.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeliverySlotSelectedItem implements Serializable {
    /**
     * Both indexes start at -1, which no list position can equal, until a setter stores a real
     * choice.
     */
    private int section = -1;
    private int selectedItem = -1;

    public int getSection() {
        return this.section;
    }

    public int getSelectedItem() {
        return this.selectedItem;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Prints both indexes, showing -1 for any that was never set.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DeliverySlotSelectedItem{ section=");
        stringBuilder.append(this.section);
        stringBuilder.append("electedItem=");
        stringBuilder.append(this.selectedItem);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}

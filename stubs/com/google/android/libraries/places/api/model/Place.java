/*
 * Stand-in for com.google.android.libraries.places.api.model.Place of the Places SDK (not in this
 * build; see Places): a place of the stand-in's list, with the fields the code reads.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    public enum Field {
        ID, DISPLAY_NAME, LOCATION, FORMATTED_ADDRESS, ADDRESS_COMPONENTS
    }

    private final String id;
    private final String displayName;
    private final String formattedAddress;
    private final String secondaryText;
    private final LatLng location;

    public Place(String id, String displayName, String formattedAddress, String secondaryText, LatLng location) {
        this.id = id;
        this.displayName = displayName;
        this.formattedAddress = formattedAddress;
        this.secondaryText = secondaryText;
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public LatLng getLocation() {
        return location;
    }

    /** Not a member of the real class: the address text an autocomplete row shows under the name. */
    public String getSecondaryText() {
        return secondaryText;
    }

    /** Not a member of the real class: the copy fetchPlace returns, holding only the asked fields. */
    public Place withFields(java.util.List<Field> fields) {
        return new Place(fields.contains(Field.ID) ? id : null,
                fields.contains(Field.DISPLAY_NAME) ? displayName : null,
                fields.contains(Field.FORMATTED_ADDRESS) ? formattedAddress : null,
                secondaryText,
                fields.contains(Field.LOCATION) ? location : null);
    }
}

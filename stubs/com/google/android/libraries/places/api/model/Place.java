/*
 * Stand-in for com.google.android.libraries.places.api.model.Place of the Places SDK (not in this
 * build; see Places): a place of the stand-in's list, with the fields the code reads.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    /**
     * Only five of the real Field values, so a request naming any other field, such as
     * PHONE_NUMBER, fails to compile against this stub.
     */
    public enum Field {
        ID, NAME, LAT_LNG, ADDRESS, ADDRESS_COMPONENTS
    }

    private final String id;
    private final String name;
    private final String address;
    private final String secondaryText;
    private final LatLng latLng;

    public Place(String id, String name, String address, String secondaryText, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.secondaryText = secondaryText;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /** Not a member of the real class: the address text an autocomplete row shows under the name. */
    public String getSecondaryText() {
        return secondaryText;
    }

    /** Not a member of the real class: the copy fetchPlace returns, holding only the asked fields. */
    public Place withFields(java.util.List<Field> fields) {
        return new Place(fields.contains(Field.ID) ? id : null,
                fields.contains(Field.NAME) ? name : null,
                fields.contains(Field.ADDRESS) ? address : null,
                secondaryText,
                fields.contains(Field.LAT_LNG) ? latLng : null);
    }
}

/*
 * Not a class of the real Places SDK: the place list that the Places stand-in answers from, read
 * once from places-data.json beside this file (on the class path).
 */
package com.google.android.libraries.places.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceList {
    private static List<Place> places;

    private PlaceList() {
    }

    public static synchronized List<Place> get() {
        if (places == null) {
            places = Collections.unmodifiableList(read());
        }
        return places;
    }

    private static List<Place> read() {
        try (InputStream in = PlaceList.class.getResourceAsStream("places-data.json")) {
            if (in == null) {
                throw new IllegalStateException("places-data.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONArray array = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("places");
            List<Place> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new Place(o.getString("id"), o.getString("name"), o.getString("address"),
                        o.optString("secondary", o.getString("address")),
                        new LatLng(o.getDouble("lat"), o.getDouble("lon"))));
            }
            return list;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read places-data.json: " + e, e);
        }
    }
}

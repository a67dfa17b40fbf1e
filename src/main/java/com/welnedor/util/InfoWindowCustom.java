/*
 * Builds marker info windows for a Google Map: getInfoWindow inflates a day or night layout, shows
 * the marker title in the view picked by the marker's tag, and shows the snippet when it is not
 * blank. Since getInfoWindow never returns null, the map never falls back to getInfoContents.
 */
package com.welnedor.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welnedor.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Custom marker info window
 */
public class InfoWindowCustom implements GoogleMap.InfoWindowAdapter {

    public final Context context;
    /**
     * Read on every getInfoWindow call, so changing it affects only windows built afterwards.
     */
    public boolean isDay = false;
    public InfoWindowCustom(Context context, boolean isDay) {
        this.context = context;
        this.isDay = isDay;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    @Override
    public View getInfoWindow(Marker marker) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Day or night variant of the info window layout
        View v;
        if (isDay){
             v = inflater.inflate(R.layout.order_message_info_window, null);
        }else {
             v = inflater.inflate(R.layout.order_message_info_window_night, null);
        }
        TextView textView = (TextView) v.findViewById(R.id.tv_order_info);
        TextView updateTime = (TextView) v.findViewById(R.id.tv_order_info_time);
        TextView updateDescp = (TextView) v.findViewById(R.id.tv_order_info_desc);


        // All three views start hidden, so a tag other than Time or Message leaves the title
        // unshown.
        updateTime.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        updateDescp.setVisibility(View.GONE);

        // The match ignores case, so "time" works too. The tag must be set, because toString is
        // called on it.
        if (marker.getTag().toString().equalsIgnoreCase("Time")) {
            updateTime.setVisibility(View.VISIBLE);
            updateTime.setText(marker.getTitle());
        } else if (marker.getTag().toString().equalsIgnoreCase("Message")) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(marker.getTitle());
        }
        // A snippet that is null, empty or only whitespace keeps the description view hidden.
        if (StringUtils.isNotBlank(marker.getSnippet())){
            updateDescp.setVisibility(View.VISIBLE);
            updateDescp.setText(marker.getSnippet());
        }

        return v;
    }
}

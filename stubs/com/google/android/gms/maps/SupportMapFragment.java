/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment of Google Play services' maps
 * library (play-services-maps), which needs the Play services app to draw and so is not in this
 * build. Its view is a plain placeholder, a pale area where the map would be; getMapAsync calls back on the main looper with this
 * fragment's stand-in GoogleMap, which keeps what the code adds (see GoogleMap).
 */
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout placeholder = new FrameLayout(inflater.getContext());
        placeholder.setBackgroundColor(0xFFDDE8D8);
        return placeholder;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        final GoogleMap googleMap = getStandInMap();
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(googleMap));
    }

    /** For runs and tests: this fragment's map (the one getMapAsync hands out). */
    public GoogleMap getStandInMap() {
        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }

    DisplayMetrics getContextOrAppMetrics() {
        return getContext() != null ? getContext().getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }
}

/* Stand-in for Google Maps (a renderer and a server, not to be had here): only the members the app calls. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** The map's view is a scrolling column that its GoogleMap fills with markers. */
public class SupportMapFragment extends Fragment {
    private LinearLayout column;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column);
        return scroll;
    }

    /** Like the real one, calls back on the main thread once the map is made. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new GoogleMap over the same column, whereas the real fragment
                // reuses one map for every caller.
                callback.onMapReady(new GoogleMap(column));
            }
        });
    }
}

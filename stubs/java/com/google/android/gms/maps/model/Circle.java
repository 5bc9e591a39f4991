/* Stand-in for Google Maps (a renderer and a server, not to be had here): only the members the app calls. */
package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

/** A circle drawn on the map; its view is taken off the map by remove(). */
public final class Circle {
    private final CircleOptions options;
    private final View view;

    public Circle(CircleOptions options, View view) {
        this.options = options;
        this.view = view;
        // Only the fill colour is applied; stroke width and clickable are ignored here.
        view.setBackgroundColor(options.fillColor);
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public void remove() {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }
}

// Stand-in for Google Maps' Polyline: a copy of its options' points, held in its GoogleMap's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;

    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        points = new ArrayList<>(options.points);
    }

    public void remove() {
        owner.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}

// Stand-in for Google Maps' Marker: a marker held in its GoogleMap's list.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private final String title;
    private LatLng position;
    private boolean visible = true, infoWindowShown;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        position = options.position;
        title = options.title;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}

// Stand-in for Google Maps' Circle: a circle held in its GoogleMap's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> owner;
    private final LatLng center;
    private final double radius;

    public Circle(List<Circle> owner, CircleOptions options) {
        this.owner = owner;
        center = options.center;
        radius = options.radius;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}

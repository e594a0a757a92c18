// Stand-in for Google Maps' Circle: a circle held in its GoogleMap's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> owner;

    public Circle(List<Circle> owner, CircleOptions options) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}

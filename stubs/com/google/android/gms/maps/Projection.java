// Stand-in for Google Maps' Projection: a linear LatLng/Point mapping around the camera target (1e6 px a degree).
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private static final double SCALE = 1e6;
    private final LatLng center;

    Projection(LatLng center) {
        this.center = center;
    }

    /**
     * Zoom and bearing never change this mapping, unlike in Google Maps.
     */
    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round((location.longitude - center.longitude) * SCALE),
                (int) Math.round((center.latitude - location.latitude) * SCALE));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(center.latitude - point.y / SCALE, center.longitude + point.x / SCALE);
    }
}

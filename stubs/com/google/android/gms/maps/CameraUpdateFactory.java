// Stand-in for Google Maps' CameraUpdateFactory: makes CameraUpdate values.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null, 0f);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(null, latLng, zoom);
    }

    // The padding is ignored: there is no view size to fit; the zoom shows the larger span in one 360-degree tile width.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        double span = Math.max(ne.latitude - sw.latitude, ne.longitude - sw.longitude);
        float zoom = (float) Math.max(2, Math.min(21, Math.log(360 / Math.max(span, 1e-6)) / Math.log(2)));
        return new CameraUpdate(null, new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), zoom);
    }
}

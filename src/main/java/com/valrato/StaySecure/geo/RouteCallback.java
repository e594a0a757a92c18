/*
 * Receives RouteLoader's resolved source and destination coordinates; either may be null.
 */
package com.valrato.StaySecure.geo;

import com.google.android.gms.maps.model.LatLng;

public interface RouteCallback {

    public void onRouteFound(LatLng sourceLatLng, LatLng destinationLatlng);

}

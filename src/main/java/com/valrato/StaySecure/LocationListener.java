/*
 * Callback that receives each new map position from LocationNotifier as a LatLng.
 */
package com.valrato.StaySecure;

import com.google.android.gms.maps.model.LatLng;

public interface LocationListener
{
    void onLocationChanged(LatLng latLng);
}

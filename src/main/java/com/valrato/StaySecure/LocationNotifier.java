/*
 * Forwards positions to one registered LocationListener. A later setListener replaces the earlier
 * listener, and positions sent while none is set are dropped.
 */
package com.valrato.StaySecure;

import com.google.android.gms.maps.model.LatLng;

public class LocationNotifier
{
    LocationListener listener;

    public void setListener(LocationListener listener)
    {
        this.listener = listener;
    }

    public void dispatchLocation(LatLng latLng)
    {
        if(listener != null)
        {
            listener.onLocationChanged(latLng);
        }
    }
}

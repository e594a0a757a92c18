/*
 * A callback that carries a parsed route line from DirectionsTask.
 */
package com.valrato.StaySecure;

import com.google.android.gms.maps.model.PolylineOptions;

/**
 * DirectionsTask calls this once per response that parses, from its onPostExecute path.
 */
public interface DirectionsCallback
{
    /**
     * The options are ready to add to a map as they are.
     */
    void onPolylineReady(PolylineOptions options);
}

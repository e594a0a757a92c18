// Stand-in for Google Play services' GeofencingEvent: reads the fences of a geofence intent sent by LocationClient.
package com.google.android.gms.location;

import android.content.Intent;
import java.util.List;

public class GeofencingEvent {
    private final List<Geofence> triggering;

    private GeofencingEvent(List<Geofence> triggering) {
        this.triggering = triggering;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(LocationClient.getTriggeringGeofences(intent));
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggering;
    }
}

// Stand-in for the geofence objects that Google Play services' Geofence.Builder builds: a circular fence value.
package com.google.android.gms.location;

final class Fence implements Geofence {
    final String id;
    final int types, loiteringDelay, responsiveness;
    final double latitude, longitude;
    final float radius;
    final long expiration;

    Fence(String id, Geofence.Builder b) {
        this.id = id;
        types = b.types;
        loiteringDelay = b.loiteringDelay;
        responsiveness = b.responsiveness;
        latitude = b.latitude;
        longitude = b.longitude;
        radius = b.radius;
        expiration = b.expiration;
    }

    @Override
    public String getRequestId() {
        return id;
    }

    @Override
    public String toString() {
        return "Geofence[" + id + "]";
    }
}

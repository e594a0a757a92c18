// Stand-in for Google Play services' LocationRequest (old API): the options of a location request.
package com.google.android.gms.location;

public final class LocationRequest {
    int priority, numUpdates = Integer.MAX_VALUE;
    long interval, fastestInterval;
    float smallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /**
     * A count of zero or less is kept here; Google Play services throws IllegalArgumentException.
     */
    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}

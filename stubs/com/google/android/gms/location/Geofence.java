// Stand-in for Google Play services' Geofence (old API): a circular fence, built by Geofence.Builder.
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        String id;
        int types, loiteringDelay, responsiveness;
        double latitude, longitude;
        float radius;
        long expiration = NEVER_EXPIRE;

        public Builder setRequestId(String requestId) {
            id = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            types = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            expiration = durationMillis;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelayMs) {
            loiteringDelay = loiteringDelayMs;
            return this;
        }

        public Builder setNotificationResponsiveness(int responsivenessMs) {
            responsiveness = responsivenessMs;
            return this;
        }

        /**
         * Nothing is checked here; Google Play services throws IllegalArgumentException when the
         * request id, region or transition types were not set.
         */
        public Geofence build() {
            return new Fence(id, this);
        }
    }
}

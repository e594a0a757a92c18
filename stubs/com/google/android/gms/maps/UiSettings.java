// Stand-in for Google Maps' UiSettings: the map's control flags.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControls = true, myLocationButton = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}

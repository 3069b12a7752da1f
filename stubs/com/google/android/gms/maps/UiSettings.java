package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' map controls: it keeps which are on.
 */
public class UiSettings {

    private boolean mapToolbarEnabled = true;
    private boolean zoomControlsEnabled = true;
    private boolean myLocationButtonEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    /**
     * Not in the real UiSettings, which has one getter per control.
     */
    public boolean isAnyControlEnabled() {
        return mapToolbarEnabled || zoomControlsEnabled || myLocationButtonEnabled;
    }
}

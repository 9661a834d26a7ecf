// Stand-in for Google Maps' UiSettings: the map's gestures and controls (only scroll gestures have
// an effect: dragging the stand-in map view pans the camera).
package com.google.android.gms.maps;

public final class UiSettings {

    boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    /**
     * Ignored here, like the three setters below; Play services shows or hides that control.
     */
    public void setCompassEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}

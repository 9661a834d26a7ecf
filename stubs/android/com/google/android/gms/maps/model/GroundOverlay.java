// Stand-in for Google Maps' GroundOverlay: an image placed on the map by
// GoogleMap.addGroundOverlay (a snapshot of the options at that moment); remove() takes it off.
package com.google.android.gms.maps.model;

public final class GroundOverlay {

    private final LatLngBounds bounds;
    private final float zIndex;
    private final Runnable onRemove;
    private boolean removed;

    /** Made by GoogleMap.addGroundOverlay; onRemove detaches it from that map. */
    public GroundOverlay(GroundOverlayOptions options, Runnable onRemove) {
        this.bounds = options.getBounds();
        this.zIndex = options.getZIndex();
        this.onRemove = onRemove;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void remove() {
        synchronized (this) {
            if (removed) {
                return;
            }
            removed = true;
        }
        if (onRemove != null) {
            onRemove.run();
        }
    }
}

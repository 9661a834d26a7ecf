// Stand-in for Google Maps' Projection: a snapshot of the camera and view size, converting
// between screen pixels and LatLng with web-mercator (a world 256 px wide at zoom 0, doubling
// with each zoom level; flat and north-up).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final double worldSize;
    private final double left;   // world x of the view's left edge
    private final double top;    // world y of the view's top edge
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.worldSize = 256.0 * Math.pow(2.0, camera.zoom);
        this.width = width;
        this.height = height;
        this.left = worldX(camera.target.longitude) - width / 2.0;
        this.top = worldY(camera.target.latitude) - height / 2.0;
    }

    /**
     * Only latLngBounds is filled here; Play services' VisibleRegion also gives the four corner
     * points.
     */
    public VisibleRegion getVisibleRegion() {
        double south = latitudeAt(top + height);
        double north = latitudeAt(top);
        double west;
        double east;
        if (width >= worldSize) {
            west = -180.0;
            east = 180.0; // LatLng wraps this to -180: the whole world is in view
        } else {
            west = longitudeAt(left);
            east = longitudeAt(left + width);
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    LatLng latLngAt(double screenX, double screenY) {
        return new LatLng(latitudeAt(top + screenY), longitudeAt(left + screenX));
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    private double longitudeAt(double x) {
        return x / worldSize * 360.0 - 180.0;
    }

    private double latitudeAt(double y) {
        double clamped = Math.max(0.0, Math.min(worldSize, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * clamped / worldSize))));
    }
}

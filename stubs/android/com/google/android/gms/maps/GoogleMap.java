// Stand-in for Google Play services' GoogleMap: keeps the camera, ground overlays and
// listeners; draws nothing. Camera moves take effect at once and the camera-change listener
// is told on the main looper; taps and drags on the fragment's view become map clicks and pans.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<GroundOverlay> groundOverlays = new ArrayList<GroundOverlay>();

    private View view;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private boolean locationSourceActive;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    void setView(View view) {
        this.view = view;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Any thread may call this and the other map methods here; Play services throws
     * IllegalStateException off the main thread.
     */
    public void moveCamera(CameraUpdate update) {
        applyCamera(update.position);
    }

    /** No animation: the camera jumps to the end position. */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update.position);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public Projection getProjection() {
        return new Projection(camera, viewWidth(), viewHeight());
    }

    private void applyCamera(CameraPosition requested) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, requested.zoom));
        double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, requested.target.latitude));
        final CameraPosition position = new CameraPosition(
                new LatLng(latitude, requested.target.longitude), zoom);
        camera = position;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener listener = cameraChangeListener;
                if (listener != null) {
                    listener.onCameraChange(position);
                }
            }
        });
    }

    private int viewWidth() {
        int width = view != null ? Math.max(view.getWidth(), view.getMeasuredWidth()) : 0;
        return width > 0 ? width : displayMetrics().widthPixels;
    }

    private int viewHeight() {
        int height = view != null ? Math.max(view.getHeight(), view.getMeasuredHeight()) : 0;
        return height > 0 ? height : displayMetrics().heightPixels;
    }

    private DisplayMetrics displayMetrics() {
        return view != null ? view.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    // ---- overlays ----

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        if (options.getImage() == null) {
            throw new IllegalArgumentException("Options doesn't specify an image");
        }
        if (options.getBounds() == null) {
            throw new IllegalArgumentException("Options doesn't specify a position");
        }
        final GroundOverlay[] holder = new GroundOverlay[1];
        GroundOverlay overlay = new GroundOverlay(options, new Runnable() {
            @Override
            public void run() {
                synchronized (groundOverlays) {
                    groundOverlays.remove(holder[0]);
                }
            }
        });
        holder[0] = overlay;
        synchronized (groundOverlays) {
            groundOverlays.add(overlay);
        }
        return overlay;
    }

    /** Removes every overlay from the map. */
    public void clear() {
        List<GroundOverlay> all;
        synchronized (groundOverlays) {
            all = new ArrayList<GroundOverlay>(groundOverlays);
        }
        for (GroundOverlay overlay : all) {
            overlay.remove();
        }
    }

    // ---- settings ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Ignored here, as are traffic and buildings below; a Play services map changes what it draws.
     */
    public void setMapType(int type) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public boolean setIndoorEnabled(boolean enabled) {
        return enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    // ---- my location ----

    /** With the my-location layer on, the source is activated (its fixes would place the dot, which is not drawn). */
    public void setLocationSource(LocationSource source) {
        deactivateSource();
        locationSource = source;
        if (myLocationEnabled) {
            activateSource();
        }
    }

    /**
     * No permission check here; Play services throws SecurityException without a location
     * permission and, with no source set, uses its own provider, which this stub lacks.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateSource();
        } else {
            deactivateSource();
        }
    }

    private void activateSource() {
        if (locationSource != null && !locationSourceActive) {
            locationSourceActive = true;
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // nothing is drawn
                }
            });
        }
    }

    private void deactivateSource() {
        if (locationSource != null && locationSourceActive) {
            locationSourceActive = false;
            locationSource.deactivate();
        }
    }

    // ---- gestures (from SupportMapFragment's view) ----

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** A tap at view pixel (x, y). */
    void tap(float x, float y) {
        OnMapClickListener listener = mapClickListener;
        if (listener != null) {
            listener.onMapClick(getProjection().latLngAt(x, y));
        }
    }

    /** A finished drag by (dx, dy) view pixels: the map follows the finger. */
    void drag(float dx, float dy) {
        if (!uiSettings.scrollGesturesEnabled) {
            return;
        }
        LatLng centre = getProjection().latLngAt(viewWidth() / 2.0 - dx, viewHeight() / 2.0 - dy);
        applyCamera(new CameraPosition(centre, camera.zoom));
    }
}

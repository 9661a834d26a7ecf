// Stand-in for Google Play services' FusedLocationProviderApi: there is no fused provider, so
// requests go to the platform LocationManager (GPS and network providers, main looper) and each
// platform fix is forwarded to the gms LocationListener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /** One platform listener per gms listener, with the LocationManager it was registered on. */
    private final Map<LocationListener, Forwarder> forwarders = new IdentityHashMap<LocationListener, Forwarder>();

    /**
     * A class with a package-private constructor here; in Play services this is an interface
     * reached through LocationServices.FusedLocationApi.
     */
    FusedLocationProviderApi() {
    }

    /** The most recent last-known fix among the GPS and network providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        checkConnected(client);
        LocationManager manager = locationManager(client);
        if (manager == null) {
            return null;
        }
        Location best = null;
        List<String> available = manager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (available == null || !available.contains(provider)) {
                continue;
            }
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        checkConnected(client);
        if (request == null || listener == null) {
            throw new NullPointerException(request == null ? "request" : "listener");
        }
        LocationManager manager = locationManager(client);
        if (manager == null) {
            return;
        }
        synchronized (forwarders) {
            // A second request for the same listener replaces the first.
            Forwarder previous = forwarders.remove(listener);
            if (previous != null) {
                previous.manager.removeUpdates(previous);
            }
            Forwarder forwarder = new Forwarder(manager, listener);
            List<String> available = manager.getAllProviders();
            for (String provider : PROVIDERS) {
                if (available != null && available.contains(provider)) {
                    // Only fastestInterval and smallestDisplacement are used; the request's
                    // priority and regular interval are ignored, unlike the fused provider, which
                    // weighs them. A provider that is not listed gets no request, and no error
                    // either.
                    manager.requestLocationUpdates(provider, request.fastestInterval,
                            request.smallestDisplacement, forwarder, Looper.getMainLooper());
                }
            }
            forwarders.put(listener, forwarder);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        checkConnected(client);
        Forwarder forwarder;
        synchronized (forwarders) {
            forwarder = forwarders.remove(listener);
        }
        if (forwarder != null) {
            forwarder.manager.removeUpdates(forwarder);
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        Context context = client.getContext();
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static final class Forwarder implements android.location.LocationListener {
        final LocationManager manager;
        final LocationListener target;

        Forwarder(LocationManager manager, LocationListener target) {
            this.manager = manager;
            this.target = target;
        }

        @Override
        public void onLocationChanged(Location location) {
            target.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}

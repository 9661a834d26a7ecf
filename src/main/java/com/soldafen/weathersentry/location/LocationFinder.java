package com.soldafen.weathersentry.location;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.R;

/**
 * Shows a cancelable loading dialog for up to 5 seconds while waiting for a fix from the network
 * provider. The result goes to LocationResult and may be a last known location, which can be null.
 */
public class LocationFinder {
	private static final String TAG = "SoldafenLocationFinder";
	private LocationManager locationManager = null;
	private LocationResult locationResult = null;
	private Location location = null;
	private boolean isNetworkEnabled = false;
	private ProgressDialog progressDialog = null;
	private Handler handler = new Handler();
	private Context context = null;
	private String provider = LocationManager.NETWORK_PROVIDER;
	
	public static abstract class LocationResult {
		public abstract void onLocationChanged(Location location);
	}
	
	public LocationFinder(Context context) {
		super();
		this.context = context;
	}
	
	public boolean getLocation(LocationResult result) {
		// A fix from an earlier call is not one for this call, so the fallback below can report.
		location = null;
		// show loading dialog
		try {
			// The final argument makes the dialog cancelable. Cancelling also dismisses it, so the
			// dismiss listener below still runs after the pending timeout is removed.
			progressDialog = ProgressDialog.show(context, null, context.getString(R.string.label_loading), true, true);	
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// remove the callback from the handler
					handler.removeCallbacks(runnable);
				}
			});
			
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// if no location has been received yet, fall back
					// to the last known location
					if (location == null) {
						// This runs on timeout, on cancel, or after a live fix. It only reports
						// here when no fix has arrived for this call, so one request is not
						// reported twice.
						// locationManager is assigned before any dismiss can happen.
						location = locationManager.getLastKnownLocation(provider);
						locationResult.onLocationChanged(location);
					}
				}
			});
		} catch (Exception e) {
			AndroidLog.printStackTrace(TAG, e);
		}
		
		// This is a 5000 ms timeout. If the runnable fires, the dismiss listener falls back to the
		// last known location.
		handler.postDelayed(runnable, 5000); // hide progress dialog in 5 seconds
		
		// register the listener with the location manager
		locationResult = result;
		if (locationManager == null) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		
		// getting network service status
		try {
            isNetworkEnabled = locationManager.isProviderEnabled(provider);
		} catch (Exception e) {
			AndroidLog.printStackTrace(TAG, e);
		}
		
        if (isNetworkEnabled)
        {
        	// A minimum time of 0 and a distance of 0 deliver every update. The listener stays
        	// registered until removeUpdates() is called.
        	locationManager.requestLocationUpdates(provider, (long)0, (float)0, locationListener);
        }
        else
        {
            // With the provider disabled, no live fix can arrive. The timeout still dismisses the
            // dialog and reports the last known location.
            new AlertDialog.Builder(context)
            .setTitle(R.string.label_location_service)
            .setMessage(R.string.error_location_provider_disabled) 		
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {		 
               public void onClick(DialogInterface dialog, int which) {
            	   // ok clicked
            	   context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
               }
         	})
            .setNegativeButton(android.R.string.cancel, null)
            .show();
        }
		
		// This is always true, whichever branch was taken.
		return true;
	}
	
	private Runnable runnable = new Runnable() {
		public void run() {
			// hide the progress dialog
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				AndroidLog.printStackTrace(TAG, e);
			}
		}
	};

	private LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location newLocation) {
			// The fix is stored before the dismiss, so the dismiss listener sees a non-null
			// location and does not report again.
			location = newLocation;
			locationResult.onLocationChanged(location);
			// location changed hide the progress dialog immediately
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					// The timeout is removed only when the dialog was still showing. Later fixes
					// still reach locationResult.
					handler.removeCallbacks(runnable); // remove the callbacks
				}
			} catch (Exception e) {
				AndroidLog.printStackTrace(TAG, e);
			}
		}
	
		public void onProviderDisabled(String provider) {
		}
	
		public void onProviderEnabled(String provider) {
		}
	
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	
	/**
	 * Callers must call this to stop the zero-interval updates registered in getLocation.
	 */
	public void removeUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}
}

// Stand-in for Google Play services' GooglePlayServicesUtil: reports Play services as present,
// and builds a plain dialog for any other status.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** The stand-in is always there, so this is always {@link ConnectionResult#SUCCESS}. */
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here, whatever the device; Play services' own check can report missing or
        // outdated services.
        return ConnectionResult.SUCCESS;
    }

    /** No dialog for SUCCESS; for any other code, a plain message dialog. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (status " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

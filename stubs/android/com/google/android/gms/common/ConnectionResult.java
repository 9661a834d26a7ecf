// Stand-in for Google Play services' ConnectionResult: only the SUCCESS status code the app compares against.
package com.google.android.gms.common;

public final class ConnectionResult {

    /** The connection, or the availability check, succeeded. */
    public static final int SUCCESS = 0;

    /**
     * Private here; Play services' class has public constructors.
     */
    private ConnectionResult() {
    }
}

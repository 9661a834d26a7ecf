/*
 * Exposes the application's C2D_MESSAGE permission name as a string constant.
 */
package com.soldafen.weathersentry;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.soldafen.weathersentry.permission.C2D_MESSAGE";
    }
}

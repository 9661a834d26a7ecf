// Stand-in for Google Play services' Api: a named token passed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

/**
 * Empty here, unlike Play services' generic Api.
 */
public final class Api {
}

// Stand-in for Google Maps' BitmapDescriptor: the image an overlay would draw (the stand-in map
// draws nothing).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}

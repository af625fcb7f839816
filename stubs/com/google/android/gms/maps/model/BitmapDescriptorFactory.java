// Stand-in for Google Maps' BitmapDescriptorFactory (the map renderer lives in the Play services app,
// which no machine here has): makes marker icons from the app's drawables.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

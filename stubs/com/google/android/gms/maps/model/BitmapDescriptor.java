// Stand-in for Google Maps' BitmapDescriptor (the map renderer lives in the Play services app, which no
// machine here has): a marker icon, named by the app's drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}

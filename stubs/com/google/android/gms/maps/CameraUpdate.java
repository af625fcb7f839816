// Stand-in for Google Maps' CameraUpdate (the map renderer lives in the Play services app, which no
// machine here has): a camera move, made by CameraUpdateFactory. A null target or a negative zoom keeps
// the map's current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

// Stand-in for Google Maps' OnMapReadyCallback (the map renderer lives in the Play services app, which no
// machine here has): told once the stand-in map of a MapView can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

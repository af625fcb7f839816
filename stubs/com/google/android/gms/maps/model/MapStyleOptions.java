// Stand-in for Google Maps' MapStyleOptions (the map renderer lives in the Play services app, which no
// machine here has): a map style as its JSON text.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}

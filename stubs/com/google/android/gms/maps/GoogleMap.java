// Stand-in for Google Maps' GoogleMap (the map renderer lives in the Play services app, which no machine
// here has): keeps what the app draws on it - lines, markers, camera, type and style - for its MapView to
// show and for tests to read (getPolylines, getMarkers).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float zoom = 2;
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions style;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
        view.postInvalidate();
    }

    public boolean setMapStyle(MapStyleOptions options) {
        style = options;
        return true;
    }

    public MapStyleOptions getMapStyle() {
        return style;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) cameraTarget = update.target;
        if (update.zoom >= 0) zoom = update.zoom;
        view.postInvalidate();
    }

    public void addPolyline(PolylineOptions options) {
        synchronized (polylines) {
            polylines.add(options);
        }
        view.postInvalidate();
    }

    public void addMarker(MarkerOptions options) {
        synchronized (markers) {
            markers.add(options);
        }
        view.postInvalidate();
    }

    /** Removes the lines and markers. */
    public void clear() {
        synchronized (polylines) {
            polylines.clear();
        }
        synchronized (markers) {
            markers.clear();
        }
        view.postInvalidate();
    }

    public List<PolylineOptions> getPolylines() {
        synchronized (polylines) {
            return new ArrayList<>(polylines);
        }
    }

    public List<MarkerOptions> getMarkers() {
        synchronized (markers) {
            return new ArrayList<>(markers);
        }
    }
}

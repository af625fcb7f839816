package com.galnelor.zeroner_pro.map;

import android.content.Context;

import com.galnelor.zeroner_pro.moldel.ble_data.LongitudeAndLatitude;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a sport track on the map screens' GoogleMap: one line in the set colour and width, a start
 * marker on the first point and an end marker on the last, with the camera on the start at the set
 * zoom. The setters chain; one instance is shared (getInstance()) once getInstance(context) made it.
 */
public class MapHelper {

    private static MapHelper instance;

    private Context mContext;
    private GoogleMap mMap;
    private float zoom = 15;
    private int line_color = 0xFF000000;
    private int lineWidth = 10;
    private int startIconRes;
    private int endIconRes;

    private MapHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized MapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MapHelper(context);
        }
        return instance;
    }

    public static synchronized MapHelper getInstance() {
        return instance;
    }

    /** Whether the phone has usable Google Play services, which draw the map. */
    public boolean isSupportGoogleServer(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public MapHelper setMap(GoogleMap map) {
        mMap = map;
        return this;
    }

    public MapHelper zoomTo(float zoom) {
        this.zoom = zoom;
        if (mMap != null) mMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
        return this;
    }

    public MapHelper setMapType(int type) {
        if (mMap != null) mMap.setMapType(type);
        return this;
    }

    /** No extra tile layer is served on these phones, so the map keeps its own tiles. */
    public MapHelper addTile() {
        return this;
    }

    /** styleRes: a string resource holding the map style JSON. */
    public MapHelper setMapStyle(int styleRes) {
        if (mMap != null) mMap.setMapStyle(new MapStyleOptions(mContext.getString(styleRes)));
        return this;
    }

    public MapHelper setLine_color(int color) {
        line_color = color;
        return this;
    }

    public MapHelper setLineWidth(int width) {
        lineWidth = width;
        return this;
    }

    public MapHelper setStartIconRes(int res) {
        startIconRes = res;
        return this;
    }

    public MapHelper setEndIconRes(int res) {
        endIconRes = res;
        return this;
    }

    /** The track points as map points, in the same order. */
    public List<LatLng> gnssDataToFloatLatLng(List<LongitudeAndLatitude> list) {
        List<LatLng> points = new ArrayList<>();
        for (LongitudeAndLatitude l : list) {
            points.add(new LatLng(l.getLatitude(), l.getLongitude()));
        }
        return points;
    }

    /** Replaces what the map shows with this track; nothing is drawn without a map or points. */
    public void drawSingleLine(List<LatLng> points) {
        if (mMap == null || points == null || points.isEmpty()) {
            return;
        }
        mMap.clear();
        mMap.addPolyline(new PolylineOptions().addAll(points).color(line_color).width(lineWidth));
        MarkerOptions start = new MarkerOptions().position(points.get(0));
        MarkerOptions end = new MarkerOptions().position(points.get(points.size() - 1));
        if (startIconRes != 0) start.icon(BitmapDescriptorFactory.fromResource(startIconRes));
        if (endIconRes != 0) end.icon(BitmapDescriptorFactory.fromResource(endIconRes));
        mMap.addMarker(start);
        mMap.addMarker(end);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), zoom));
    }
}

// Stand-in for Google Maps' MapView (the map renderer lives in the Play services app, which no machine
// here has): a plain View owning one stand-in GoogleMap, handed to getMapAsync callers on the main thread,
// that draws the map's lines (fitted into the view) and markers on a plain background, without tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** The map getMapAsync hands out. */
    public GoogleMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing in this stub; Google Maps' MapView needs them forwarded to
     * create, show and release its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Scales to the bounding box of all line points and ignores the camera, zoom, map type, style
     * and marker icons, which Google Maps renders from.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8E4DA);
        List<LatLng> all = new ArrayList<>();
        for (PolylineOptions line : map.getPolylines()) all.addAll(line.getPoints());
        if (all.isEmpty()) return;
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : all) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        float pad = 40, w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        double scale = Math.min(w / Math.max(maxLng - minLng, 1e-6), h / Math.max(maxLat - minLat, 1e-6));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (PolylineOptions line : map.getPolylines()) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> pts = line.getPoints();
            for (int i = 1; i < pts.size(); i++) {
                canvas.drawLine(x(pts.get(i - 1), minLng, scale, pad), y(pts.get(i - 1), maxLat, scale, pad),
                        x(pts.get(i), minLng, scale, pad), y(pts.get(i), maxLat, scale, pad), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        for (MarkerOptions m : map.getMarkers()) {
            canvas.drawCircle(x(m.getPosition(), minLng, scale, pad), y(m.getPosition(), maxLat, scale, pad), 12, paint);
        }
    }

    private static float x(LatLng p, double minLng, double scale, float pad) {
        return (float) (pad + (p.longitude - minLng) * scale);
    }

    private static float y(LatLng p, double maxLat, double scale, float pad) {
        return (float) (pad + (maxLat - p.latitude) * scale);
    }
}

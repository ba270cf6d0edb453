// Stands in for the Google Maps Android API, which no registry here serves. It draws no map: it
// logs the lifecycle calls that reach it and turns taps into map and marker clicks.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
    private static final String TAG = "MapView";
    /** How near, in pixels, a tap must come to a marker to click it. */
    private static final float MARKER_TAP_RADIUS = 20.0F;
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) { Log.i(TAG, "onCreate"); }
    public void onStart() { Log.i(TAG, "onStart"); }
    public void onResume() { Log.i(TAG, "onResume"); }
    public void onPause() { Log.i(TAG, "onPause"); }
    public void onStop() { Log.i(TAG, "onStop"); }
    public void onDestroy() { Log.i(TAG, "onDestroy"); }

    /** Hands the map to callback later, from the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * The view shows the whole world: longitude -180 at the left edge to 180 at the right, latitude
     * 90 at the top to -90 at the bottom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        for (Marker marker : map.markers) {
            LatLng position = marker.getPosition();
            float x = (float) ((position.longitude + 180.0) / 360.0 * getWidth());
            float y = (float) ((90.0 - position.latitude) / 180.0 * getHeight());
            if (marker.isVisible() && Math.hypot(event.getX() - x, event.getY() - y) <= MARKER_TAP_RADIUS) {
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return true;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(new LatLng(90.0 - 180.0 * event.getY() / getHeight(),
                    360.0 * event.getX() / getWidth() - 180.0));
        }
        return true;
    }
}

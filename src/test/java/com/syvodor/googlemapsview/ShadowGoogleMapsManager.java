// Stands in for the game's native code, which implements GoogleMapsManager's three callbacks
// through JNI. It prints each call and keeps it in calls, so a run can read what came back.
package com.syvodor.googlemapsview;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(GoogleMapsManager.class)
public class ShadowGoogleMapsManager {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private static void record(String call) {
        System.out.println("native " + call);
        calls.add(call);
    }

    @Implementation
    public static void onMapReadyCallback(String id) {
        record("onMapReadyCallback(" + id + ")");
    }

    @Implementation
    public static void onMapClickCallback(String id, LatLng latLng) {
        record("onMapClickCallback(" + id + ", " + latLng + ")");
    }

    @Implementation
    public static void onMarkerClickCallback(String id, Marker marker) {
        record("onMarkerClickCallback(" + id + ", " + marker.getTitle() + ")");
    }
}

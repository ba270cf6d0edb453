/*
 * Runs a scripted session from a separate "game" thread while the test's main thread idles the
 * main looper in 16 ms steps. This lets every call that posts to the UI thread and waits run to
 * completion. The script shows a map, adds two markers, sets and reads back marker properties,
 * swaps icons, toggles the info window and taps the map. It then drives lifecycle and visibility,
 * removes a marker and dismisses the map, printing each result. awaitCall ties the script to the
 * callbacks counted in ShadowGoogleMapsManager.calls, and onUi reads view state on the UI thread.
 */
package com.syvodor.googlemapsview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Plays the game that hosts the plug-in: its game thread calls GoogleMapsManager and MarkerManager
 * as the native code does through JNI, while the main thread runs the UI.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsHostExample {
    private Activity activity;

    @Test
    public void playGame() throws Throwable {
        // Sends Robolectric's log, including the MapView lifecycle lines, to standard output
        // alongside the script's own prints.
        ShadowLog.stream = System.out;
        ShadowGoogleMapsManager.calls.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An exception on the game thread would otherwise be lost. It is kept here and rethrown
        // once the thread ends.
        final Throwable[] failure = new Throwable[1];
        Thread game = new Thread(() -> {
            try {
                play();
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "game");
        game.start();
        // The game thread blocks on work it posts to the UI thread, so this loop must keep the
        // main looper moving until the script returns.
        while (game.isAlive()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    private void play() throws Exception {
        GoogleMapsManager maps = new GoogleMapsManager(activity, "map1");
        maps.show(0, 0, 720, 360, new GoogleMapOptions());
        // Printed before awaitCall(1), so the map may not be ready yet at this point.
        System.out.println("addMarker before the map is ready: " + maps.addMarker(activity, new MarkerOptions()));
        // Waits for the first callback, the ready callback, before adding real markers.
        awaitCall(1);

        Marker paris = maps.addMarker(activity, new MarkerOptions().position(new LatLng(48.86, 2.35)).title("Paris"));
        Marker tokyo = maps.addMarker(activity, new MarkerOptions().position(new LatLng(35.68, 139.69)).title("Tokyo"));
        System.out.println("added " + MarkerManager.GetMarkerTitle(activity, paris) + " at "
                + MarkerManager.GetMarkerPosition(activity, paris) + " and "
                + MarkerManager.GetMarkerTitle(activity, tokyo) + " at " + MarkerManager.GetMarkerPosition(activity, tokyo));

        MarkerManager.SetMarkerTitle(activity, tokyo, "Edo");
        MarkerManager.SetMarkerSnippet(activity, tokyo, "capital");
        // Out-of-range values, which the test class expects to read back as latitude 90 and
        // longitude -170.
        MarkerManager.SetMarkerPosition(activity, tokyo, 95.0, 190.0);
        MarkerManager.SetMarkerRotation(activity, tokyo, 45.0F);
        MarkerManager.SetMarkerFlat(activity, tokyo, true);
        MarkerManager.SetMarkerzIndex(activity, tokyo, 2.0F);
        MarkerManager.setMarkerAlpha(activity, tokyo, 0.5F);
        MarkerManager.setMarkerDraggable(activity, tokyo, true);
        MarkerManager.SetMarkerIsVisible(activity, tokyo, false);
        MarkerManager.SetMarkerAnchor(activity, tokyo, 0.5F, 0.5F);
        MarkerManager.SetMarkerWindowAnchor(activity, tokyo, 0.5F, 0.0F);
        System.out.println("set title Edo, snippet capital, position (95, 190), rotation 45, flat, zIndex 2,"
                + " alpha 0.5, draggable, invisible; read back: " + MarkerManager.GetMarkerTitle(activity, tokyo)
                + ", " + MarkerManager.GetMarkerSnippet(activity, tokyo)
                + ", " + MarkerManager.GetMarkerPosition(activity, tokyo)
                + ", " + MarkerManager.GetMarkerRotation(activity, tokyo)
                + ", flat " + MarkerManager.GetMarkerFlat(activity, tokyo)
                + ", zIndex " + MarkerManager.GetMarkerzIndex(activity, tokyo)
                + ", alpha " + MarkerManager.getMarkerAlpha(activity, tokyo)
                + ", draggable " + MarkerManager.isMarkerDraggable(activity, tokyo)
                + ", visible " + MarkerManager.GetMarkerIsVisible(activity, tokyo));
        MarkerManager.SetMarkerIsVisible(activity, tokyo, true);

        // Four by four pixels at four bytes each.
        byte[] rgba = new byte[4 * 4 * 4];
        Arrays.fill(rgba, (byte) 0xff); // opaque white
        BitmapDescriptor icon = MarkerManager.CreateBitmapDescriptor(rgba, 4, 4);
        MarkerManager.SetMarkerIcon(activity, paris, icon);
        // getIcon is called directly on the marker, so it is run on the UI thread through onUi.
        BitmapDescriptor set = onUi(paris::getIcon);
        System.out.println("icon from RGBA: " + set.bitmap.getWidth() + "x" + set.bitmap.getHeight()
                + ", pixel 0 0x" + Integer.toHexString(set.bitmap.getPixel(0, 0)));
        MarkerManager.SetDefaultBitmapDescriptor(activity, paris);
        BitmapDescriptor back = onUi(paris::getIcon);
        System.out.println("default icon: bitmap " + back.bitmap + ", hue " + back.hue);

        MarkerManager.SetMarkerWindowShowOrHide(activity, paris, true);
        System.out.println("info window shown: " + MarkerManager.IsMarkerWindowShowOrHide(activity, paris));
        MarkerManager.SetMarkerWindowShowOrHide(activity, paris, false);
        System.out.println("info window after hide: " + MarkerManager.IsMarkerWindowShowOrHide(activity, paris));

        // The map view is the first child of the activity's content view, read on the UI thread.
        View mapView = onUi(() -> ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        System.out.println("map view " + mapView.getWidth() + "x" + mapView.getHeight());
        // On a 720 by 360 view, Paris at 48.86, 2.35 maps to about x 364.7, y 82.3. The tap is
        // aimed at the marker and is awaited as the second callback.
        tap(mapView, paris.getPosition());
        awaitCall(2);
        System.out.println("info window after the tap: " + MarkerManager.IsMarkerWindowShowOrHide(activity, paris));
        // -45, -90 maps to x 180, y 270, an empty spot, awaited as the third callback.
        tap(mapView, new LatLng(-45.0, -90.0));
        awaitCall(3);

        maps.pause();
        maps.resume();
        maps.stop();
        maps.start();
        maps.setVisible(false);
        System.out.println("visibility after setVisible(false): " + onUi(mapView::getVisibility));
        maps.setVisible(true);
        System.out.println("visibility after setVisible(true): " + onUi(mapView::getVisibility));
        MarkerManager.removeMarker(activity, paris);
        System.out.println("removed Paris, then tapped where it stood:");
        // Paris is gone from the map, so the same pixel is expected to yield a map click as the
        // fourth callback.
        tap(mapView, paris.getPosition());
        awaitCall(4);
        maps.dismiss();
        System.out.println("attached after dismiss: " + onUi(() -> mapView.getParent() != null));
        // After dismiss, addMarker returns null, as the test class also expects.
        System.out.println("addMarker after dismiss: " + maps.addMarker(activity, new MarkerOptions()));
    }

    /** Taps the map view on the UI thread, at position's pixel. */
    private void tap(View mapView, LatLng position) {
        // Longitude -180..180 spans the width and latitude 90..-90 spans the height. On the 720 by
        // 360 map that is 2 px per degree.
        float x = (float) ((position.longitude + 180.0) / 360.0 * mapView.getWidth());
        float y = (float) ((90.0 - position.latitude) / 180.0 * mapView.getHeight());
        System.out.println("tap at " + x + ", " + y);
        // Dispatched on the UI thread because the caller is the game thread. The callback it
        // triggers is awaited separately.
        activity.runOnUiThread(() -> {
            long now = SystemClock.uptimeMillis();
            mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        });
    }

    /** Waits until the native side has heard count callbacks. */
    private static void awaitCall(int count) throws InterruptedException {
        // Polls every 5 ms on the game thread. The main thread's idling is what lets the callbacks
        // arrive.
        while (ShadowGoogleMapsManager.calls.size() < count) {
            Thread.sleep(5);
        }
    }

    private <T> T onUi(Callable<T> read) throws Exception {
        // FutureTask lets the game thread block in get until the UI thread has run read. Any
        // exception read throws is rethrown wrapped in an ExecutionException.
        FutureTask<T> task = new FutureTask<>(read);
        activity.runOnUiThread(task);
        return task.get();
    }
}

/*
 * Tests GoogleMapsManager and the static MarkerManager helpers against a Robolectric activity,
 * recording native-side callbacks through ShadowGoogleMapsManager.calls. Setup shows a 720 by 360
 * map at 10, 20 and idles the main looper before each test. The map view is then taken as the
 * first child of the content view. Taps go straight to that view, lifecycle calls are read back
 * from the "MapView" log tag, and one test checks that marker getters called from another thread
 * wait for the UI thread.
 */
package com.syvodor.googlemapsview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapsManagerTest {
    private Activity activity;
    private ViewGroup content;
    private GoogleMapsManager maps;
    private MapView mapView;

    @Before
    public void showMap() {
        // calls is static and outlives each test, so it is emptied first. Otherwise the
        // index-based assertions would see earlier callbacks.
        ShadowGoogleMapsManager.calls.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        maps = new GoogleMapsManager(activity, "map1");
        maps.show(10, 20, 720, 360, new GoogleMapOptions());
        // Runs the work that show queued on the main looper. The test that skips this idle expects
        // addMarker to return null.
        shadowOf(Looper.getMainLooper()).idle();
        mapView = (MapView) content.getChildAt(0);
    }

    private Marker addMarker(double latitude, double longitude, String title) throws Exception {
        return maps.addMarker(activity, new MarkerOptions().position(new LatLng(latitude, longitude)).title(title));
    }

    /** Taps the 720 by 360 map view at x, y: a degree of latitude or longitude is 2 px. */
    private void tap(float x, float y) {
        // Down and up at one point and one time form a single tap.
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showPlacesTheMapAndCallsBackWhenReady() {
        assertSame(content, mapView.getParent());
        assertEquals(10f, mapView.getX(), 0f);
        assertEquals(20f, mapView.getY(), 0f);
        assertEquals(720, mapView.getLayoutParams().width);
        assertEquals(360, mapView.getLayoutParams().height);
        assertEquals(Arrays.asList("onMapReadyCallback(map1)"), ShadowGoogleMapsManager.calls);
    }

    @Test
    public void tapsGiveMapAndMarkerClicks() throws Exception {
        Marker marker = addMarker(0, 0, "Null Island");
        // At 2 px per degree, x 180 is longitude 180 / 2 - 180 = -90 and y 270 is latitude 90 -
        // 270 / 2 = -45. That is an empty spot, so it gives a map click.
        tap(180, 270);
        // x 365, y 185 is longitude 2.5 and latitude -2.5, expected to count as a click on the
        // marker at 0, 0. That click also shows the marker's info window.
        tap(365, 185);
        assertEquals(Arrays.asList("onMapReadyCallback(map1)", "onMapClickCallback(map1, lat/lng: (-45.0,-90.0))",
                "onMarkerClickCallback(map1, Null Island)"), ShadowGoogleMapsManager.calls);
        assertTrue(marker.isInfoWindowShown());
    }

    @Test
    public void setVisibleSwitchesTheViewAndDismissReleasesIt() throws Exception {
        maps.setVisible(false);
        assertEquals(View.INVISIBLE, mapView.getVisibility());
        maps.setVisible(true);
        assertEquals(View.VISIBLE, mapView.getVisibility());
        ShadowLog.clear();
        // After dismiss, the view must be detached and must log pause, stop and destroy in that
        // order. addMarker must then return null.
        maps.dismiss();
        assertNull(mapView.getParent());
        assertEquals(Arrays.asList("onPause", "onStop", "onDestroy"), mapViewLog());
        assertNull(addMarker(0, 0, "a"));
    }

    @Test
    public void lifecycleCallsReachTheMapView() {
        // Clears earlier log lines so that only the four lifecycle calls below are compared.
        ShadowLog.clear();
        maps.pause();
        maps.resume();
        maps.start();
        maps.stop();
        assertEquals(Arrays.asList("onPause", "onResume", "onStart", "onStop"), mapViewLog());
    }

    private static List<String> mapViewLog() {
        List<String> messages = new ArrayList<>();
        // Only the messages are kept. Each MapView lifecycle call is expected to log its own name
        // under this tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MapView")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void addMarkerReturnsAMarkerFromItsOptions() throws Exception {
        Marker marker = addMarker(48.86, 2.35, "Paris");
        assertEquals("Paris", marker.getTitle());
        assertEquals(48.86, marker.getPosition().latitude, 0);
        assertEquals(2.35, marker.getPosition().longitude, 0);
    }

    @Test
    public void markerManagerSetsAndReadsBackProperties() throws Exception {
        Marker marker = addMarker(0, 0, "a");
        MarkerManager.SetMarkerTitle(activity, marker, "b");
        MarkerManager.SetMarkerSnippet(activity, marker, "snippet");
        // Latitude 95 reads back as 90 and longitude 190 as 190 - 360 = -170, because LatLng
        // clamps latitude to -90..90 and wraps longitude into -180..180.
        MarkerManager.SetMarkerPosition(activity, marker, 95, 190);
        MarkerManager.SetMarkerRotation(activity, marker, 45);
        MarkerManager.SetMarkerFlat(activity, marker, true);
        MarkerManager.SetMarkerIsVisible(activity, marker, false);
        MarkerManager.SetMarkerzIndex(activity, marker, 2);
        MarkerManager.setMarkerAlpha(activity, marker, 0.5f);
        MarkerManager.setMarkerDraggable(activity, marker, true);
        assertEquals("b", MarkerManager.GetMarkerTitle(activity, marker));
        assertEquals("snippet", MarkerManager.GetMarkerSnippet(activity, marker));
        assertEquals(90, MarkerManager.GetMarkerPosition(activity, marker).latitude, 0);
        assertEquals(-170, MarkerManager.GetMarkerPosition(activity, marker).longitude, 0);
        assertEquals(45, MarkerManager.GetMarkerRotation(activity, marker), 0);
        assertTrue(MarkerManager.GetMarkerFlat(activity, marker));
        assertFalse(MarkerManager.GetMarkerIsVisible(activity, marker));
        assertEquals(2, MarkerManager.GetMarkerzIndex(activity, marker), 0);
        assertEquals(0.5f, MarkerManager.getMarkerAlpha(activity, marker), 0);
        assertTrue(MarkerManager.isMarkerDraggable(activity, marker));
    }

    @Test
    public void iconsFromRgbaBytesAndTheDefault() throws Exception {
        Marker marker = addMarker(0, 0, "a");
        // Two pixels wide by three high at four bytes per pixel needs 2 * 3 * 4 = 24 bytes. All
        // 0xff gives opaque white, so pixel (1, 2), the last one, reads 0xffffffff.
        byte[] rgba = new byte[2 * 3 * 4];
        Arrays.fill(rgba, (byte) 0xff);
        BitmapDescriptor icon = MarkerManager.CreateBitmapDescriptor(rgba, 2, 3);
        assertEquals(3, icon.bitmap.getHeight());
        assertEquals(0xffffffff, icon.bitmap.getPixel(1, 2));
        MarkerManager.SetMarkerIcon(activity, marker, icon);
        assertSame(icon, marker.getIcon());
        // The default descriptor carries no bitmap and hue 0.
        MarkerManager.SetDefaultBitmapDescriptor(activity, marker);
        assertNull(marker.getIcon().bitmap);
        assertEquals(0f, marker.getIcon().hue, 0);
        // A 2 by 2 image needs 16 bytes, so 15 bytes must be rejected.
        assertThrows(RuntimeException.class, () -> MarkerManager.CreateBitmapDescriptor(new byte[15], 2, 2));
    }

    @Test
    public void infoWindowShowsAndHides() throws Exception {
        Marker marker = addMarker(0, 0, "a");
        MarkerManager.SetMarkerWindowShowOrHide(activity, marker, true);
        assertTrue(MarkerManager.IsMarkerWindowShowOrHide(activity, marker));
        MarkerManager.SetMarkerWindowShowOrHide(activity, marker, false);
        assertFalse(MarkerManager.IsMarkerWindowShowOrHide(activity, marker));
    }

    @Test
    public void removedMarkerLeavesTheMap() throws Exception {
        Marker marker = addMarker(0, 0, "a");
        MarkerManager.removeMarker(activity, marker);
        // The centre pixel 360, 180 is latitude 0, longitude 0, where the removed marker stood.
        // The second call, after the ready callback at index 0, must now be a map click.
        tap(360, 180);
        assertEquals("onMapClickCallback(map1, lat/lng: (0.0,0.0))", ShadowGoogleMapsManager.calls.get(1));
    }

    @Test
    public void nothingHappensBeforeTheMapIsReady() throws Exception {
        // This manager has never been shown, so its lifecycle calls must not reach any MapView.
        // Even right after show, before the main looper is idled, addMarker returns null.
        GoogleMapsManager later = new GoogleMapsManager(activity, "map2");
        ShadowLog.clear();
        later.pause();
        later.resume();
        later.start();
        later.stop();
        assertEquals(Arrays.asList(), mapViewLog());
        later.show(0, 0, 100, 100, new GoogleMapOptions());
        assertNull(later.addMarker(activity, new MarkerOptions()));
    }

    @Test
    public void gettersFromAGameThreadWaitForTheUiThread() throws Exception {
        Marker marker = addMarker(0, 0, "a");
        String[] title = new String[1];
        // The game thread sets and reads the title. Both calls must wait for the main looper to
        // run them.
        Thread game = new Thread(() -> {
            try {
                MarkerManager.SetMarkerTitle(activity, marker, "b");
                title[0] = MarkerManager.GetMarkerTitle(activity, marker);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        game.start();
        // The thread still being alive after 200 ms shows the getter is blocked on the UI thread.
        // That thread runs only when the loop below idles the main looper.
        game.join(200);
        assertTrue(game.isAlive());
        while (game.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("b", title[0]);
    }
}

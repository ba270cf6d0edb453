/*
 * Embeds a Google MapView in the hosting activity's content view at a given pixel rectangle and
 * reports map events to native code. show builds the view on the UI thread. Once the map is ready,
 * show installs click listeners that call the static native callbacks tagged with this manager's
 * id. _map stays null until onMapReady fires and is cleared again by dismiss, so addMarker returns
 * null outside that window. pause, resume, start and stop call the view directly on the caller's
 * thread, while show, dismiss and setVisible post their work to the UI thread.
 */
package com.syvodor.googlemapsview;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

@Keep
public class GoogleMapsManager {
    private Activity _activity;
    private GoogleMap _map;
    private MapView _mapView;
    /**
     * Passed back in every native callback so the native side can tell which manager raised it.
     */
    private String _id;

    @Keep
    public GoogleMapsManager(Activity activity, String id)
    {
        this._activity = activity;
        this._id = id;
    }

    public void dismiss()
    {
        // View changes are posted to the UI thread. _mapView is paused, stopped, destroyed and
        // cleared, with _map, only if it was attached to a parent.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_mapView != null && _mapView.getParent() != null)
                {
                    ((ViewGroup) _mapView.getParent()).removeView(_mapView);
                    // Lifecycle calls run in the reverse of show's create, start, resume order.
                    _mapView.onPause();
                    _mapView.onStop();
                    _mapView.onDestroy();
                    _mapView = null;
                    _map = null;
                }
            }
        });
    }
    /**
     * Does nothing before show has created the view or after dismiss has cleared it.
     */
    public void pause()
    {
        if (_mapView != null)
            _mapView.onPause();
    }
    public void resume()
    {
        if (_mapView != null)
            _mapView.onResume();
    }
    public void setVisible(final boolean visible)
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE hides the map but keeps its layout space, unlike GONE.
                if (_mapView != null)
                {
                    if (visible)
                    {
                        _mapView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        _mapView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }
    public void show(final int x, final int y, final int width, final int height,
                     final GoogleMapOptions options)
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _mapView = new MapView(_activity, options);
                // onCreate gets null because there is no saved instance state; start and resume
                // follow so the view is fully running before it is attached.
                _mapView.onCreate(null);
                _mapView.onStart();
                _mapView.onResume();
                // setX and setY place the view's top-left corner in pixels within the content
                // view, and the layout params fix its size, so the map floats over the existing
                // content.
                _mapView.setX(x);
                _mapView.setY(y);
                _mapView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                ViewGroup contentViewGroup = _activity.findViewById(android.R.id.content);
                contentViewGroup.addView(_mapView);
                // getMapAsync delivers the map later on the UI thread; only then is _map set, so
                // the map is usable once onMapReadyCallback has fired.
                _mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        _map = map;
                        _map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng point) {
                                onMapClickCallback(_id, point);
                            }
                        });
                        _map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                onMarkerClickCallback(_id, marker);
                                // Returning false keeps the default marker behaviour of centring
                                // the camera on the marker and opening its info window.
                                return false;
                            }
                        });
                        onMapReadyCallback(_id);
                    }
                });
            }
        });
    }
    public void start()
    {
        if (_mapView != null)
            _mapView.onStart();
    }
    public void stop()
    {
        if (_mapView != null)
            _mapView.onStop();
    }
    /**
     * Returns null while no map is ready. Otherwise the add is posted to the UI thread as a
     * FutureTask, and get blocks until it has run; when called from the UI thread, runOnUiThread
     * runs it at once, so get returns without waiting. Exceptions from addMarker come back wrapped
     * in ExecutionException.
     */
    public Marker addMarker(Activity activity, final MarkerOptions options) throws InterruptedException, ExecutionException
    {
        if (_map == null)
            return null;
        FutureTask<Marker> futureTask = new FutureTask<Marker>(new Callable<Marker>() {
                    public Marker doAddMarker()
                    {
                        return _map.addMarker(options);
                    };
                    @Override
                    public Marker call()
                    {
                        return doAddMarker();
                    }
                } );
        activity.runOnUiThread(futureTask);
        return futureTask.get();
    }

    /**
     * Implemented in native code; each receives the manager's _id as its first argument.
     */
    public native static void onMapReadyCallback(String id);
    public native static void onMapClickCallback(String id, LatLng latLng);
    public native static void onMarkerClickCallback(String id, Marker marker);
}

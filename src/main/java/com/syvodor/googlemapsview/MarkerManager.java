/*
 * Static helpers that let callers off the UI thread read and change Google Maps Marker properties,
 * plus one that builds marker icons from raw pixel bytes. Each getter wraps the property read in a
 * FutureTask, posts it with runOnUiThread and blocks on get until the value is back. Each setter
 * posts a Runnable and returns at once, before the change has happened. Activity.runOnUiThread
 * queues posts from a background thread in order, so a getter issued after a setter from the same
 * thread sees that setter's change. CreateBitmapDescriptor alone runs entirely on the caller's
 * thread.
 */
package com.syvodor.googlemapsview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.Keep;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

@Keep
public class MarkerManager {
    @Keep
    public static BitmapDescriptor CreateBitmapDescriptor(byte[] bytes, int width, int height)
    {
        // An ARGB_8888 bitmap takes four bytes per pixel, and copyPixelsFromBuffer copies the
        // bytes raw in that layout; a 32 by 32 icon needs 4096 bytes, and a shorter array makes
        // the copy throw.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
        // The resulting descriptor is what SetMarkerIcon expects.
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
    @Keep
    public static boolean GetMarkerFlat(Activity activity, final Marker marker)
            throws InterruptedException, ExecutionException
    {
        // query is a plain helper that call delegates to; it runs on the UI thread, and anything
        // it throws reaches the caller wrapped in ExecutionException from get.
        FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
                public Boolean query()
                {
                    return marker.isFlat();
                };
                @Override
                public Boolean call()
                {
                    return query();
                }
        } );
        activity.runOnUiThread(futureTask);
        // get blocks until the UI thread has run the task; if the caller is the UI thread itself,
        // runOnUiThread has already run it, so get returns at once.
        return futureTask.get();
    }
    @Keep
    public static boolean GetMarkerIsVisible(Activity activity, final Marker marker)
            throws InterruptedException, ExecutionException
    {
        FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
            public Boolean query()
            {
                return marker.isVisible();
            };
            @Override
            public Boolean call()
            {
                return query();
            }
        } );
        activity.runOnUiThread(futureTask);
        return futureTask.get();
    }
    @Keep
    public static LatLng GetMarkerPosition(Activity activity, final Marker marker)
            throws InterruptedException, ExecutionException
    {
        // The returned LatLng holds latitude and longitude in degrees.
        FutureTask<LatLng> futureTask = new FutureTask<LatLng>(new Callable<LatLng>() {
            public LatLng query()
            {
                return marker.getPosition();
            };
            @Override
            public LatLng call()
            {
                return query();
            }
        } );
        activity.runOnUiThread(futureTask);
        return futureTask.get();
    }
    @Keep
    public static float GetMarkerRotation(Activity activity, final Marker marker)
            throws InterruptedException, ExecutionException
    {
        // Rotation is in degrees clockwise around the anchor point; the boxed Float is unboxed on
        // return.
        FutureTask<Float> futureTask = new FutureTask<Float>(new Callable<Float>() {
            public Float query()
            {
                return marker.getRotation();
            };
            @Override
            public Float call()
            {
                return query();
            }
        } );
        activity.runOnUiThread(futureTask);
        return futureTask.get();
    }
    @Keep
    public static String GetMarkerSnippet(Activity activity, final Marker marker)
            throws InterruptedException, ExecutionException
    {
        FutureTask<String> futureTask = new FutureTask<String>(new Callable<String>() {
            public String query()
            {
                return marker.getSnippet();
            };
            @Override
            public String call()
            {
                return query();
            }
        } );
        activity.runOnUiThread(futureTask);
        return futureTask.get();
    }
    @Keep
    public static String GetMarkerTitle(Activity activity, final Marker marker)
            throws InterruptedException, ExecutionException
    {
        FutureTask<String> futureTask = new FutureTask<String>(new Callable<String>() {
            public String query()
            {
                return marker.getTitle();
            };
            @Override
            public String call()
            {
                return query();
            }
        } );
        activity.runOnUiThread(futureTask);
        return futureTask.get();
    }
    
    /**
     * Markers with a higher z-index are drawn on top of those with a lower one.
     */
    public static float GetMarkerzIndex(Activity activity, final Marker marker)
            throws InterruptedException, ExecutionException
    {
        FutureTask<Float> futureTask = new FutureTask<Float>(new Callable<Float>() {
            public Float query()
            {
                return marker.getZIndex();
            };
            @Override
            public Float call()
            {
                return query();
            }
        } );
        activity.runOnUiThread(futureTask);
        return futureTask.get();
    }
    
    @Keep
    public static boolean IsMarkerWindowShowOrHide(Activity activity, final Marker marker)
            throws InterruptedException, ExecutionException
    {
        // Reports whether the info window is open at the moment the UI thread runs the query,
        // which may differ from what a just-posted show or hide will produce.
        FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
            public Boolean query()
            {
                return marker.isInfoWindowShown();
            };
            @Override
            public Boolean call()
            {
                return query();
            }
        } );
        activity.runOnUiThread(futureTask);
        return futureTask.get();
    }
    @Keep
    public static void SetDefaultBitmapDescriptor(Activity activity, final Marker marker)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Hue 0 of defaultMarker gives the standard pin in red, replacing any icon set
                // earlier.
                marker.setIcon(BitmapDescriptorFactory.defaultMarker(0.0F));
            };
        } );
    }
    @Keep
    public static void SetMarkerAnchor(Activity activity, final Marker marker,
                                       final float u, final float v)
    {
        // u and v are fractions of the icon's width and height measured from its top-left corner;
        // 0.5 and 1 put the bottom-centre of the image on the marker position.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                marker.setAnchor(u, v);
            };
        } );
    }
    @Keep
    public static void SetMarkerFlat(Activity activity, final Marker marker, final boolean flat)
    {
        // A flat marker lies on the map surface and turns and tilts with it, rather than always
        // facing the screen.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                marker.setFlat(flat);
            };
        } );
    }
    @Keep
    public static void SetMarkerIcon(Activity activity, final Marker marker, final BitmapDescriptor icon)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                marker.setIcon(icon);
            };
        } );
    }
    @Keep
    public static void SetMarkerIsVisible(Activity activity, final Marker marker, final boolean isVisible)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                marker.setVisible(isVisible);
            };
        } );
    }
    @Keep
    public static void SetMarkerPosition(Activity activity, final Marker marker, final double latitude, final double longitude)
    {
        // The LatLng is built on the UI thread; it clamps latitude to -90 to 90 and wraps
        // longitude into -180 to 180, so 190 becomes -170.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                marker.setPosition(new LatLng(latitude, longitude));
            };
        } );
    }
    @Keep
    public static void SetMarkerRotation(Activity activity, final Marker marker, final float rotation)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                marker.setRotation(rotation);
            };
        } );
    }
    @Keep
    public static void SetMarkerSnippet(Activity activity, final Marker marker, final String snippet)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                marker.setSnippet(snippet);
            };
        } );
    }
    @Keep
    public static void SetMarkerTitle(Activity activity, final Marker marker, final String title)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                marker.setTitle(title);
            };
        } );
    }
    @Keep
    public static void SetMarkerWindowAnchor(Activity activity, final Marker marker,
                                             final float u, final float v)
    {
        // Uses the same fractional icon coordinates as SetMarkerAnchor; 0.5 and 0 place the
        // window's tip at the top-centre of the icon.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                marker.setInfoWindowAnchor(u, v);
            };
        } );
    }
    @Keep
    public static void SetMarkerWindowShowOrHide(Activity activity, final Marker marker, final boolean show)
    {
        // The choice is made on the caller's thread, so only the matching call is posted.
        if (show)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    marker.showInfoWindow();
                };
            } );
        }
        else
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    marker.hideInfoWindow();
                };
            } );
        }
    }
    @Keep
    public static void SetMarkerzIndex(Activity activity, final Marker marker, final float zIndex)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                marker.setZIndex(zIndex);
            };
        } );
    }
    @Keep
    public static float getMarkerAlpha(Activity activity, final Marker marker)
            throws InterruptedException, ExecutionException
    {
        FutureTask<Float> futureTask = new FutureTask<Float>(new Callable<Float>() {
            public Float query()
            {
                // Alpha runs from 0, fully transparent, to 1, fully opaque.
                return marker.getAlpha();
            };
            @Override
            public Float call()
            {
                return query();
            }
        } );
        activity.runOnUiThread(futureTask);
        return futureTask.get();
    }
    @Keep
    public static boolean isMarkerDraggable(Activity activity, final Marker marker)
            throws InterruptedException, ExecutionException
    {
        FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
            public Boolean query()
            {
                // A draggable marker can be moved by the user with a long press and drag.
                return marker.isDraggable();
            };
            @Override
            public Boolean call()
            {
                return query();
            }
        } );
        activity.runOnUiThread(futureTask);
        return futureTask.get();
    }
    @Keep
    public static void removeMarker(Activity activity, final Marker marker)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // remove takes the marker off its map, after any updates this thread posted
                // earlier have run.
                marker.remove();
            };
        } );
    }
    @Keep
    public static void setMarkerAlpha(Activity activity, final Marker marker, final float alpha)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                marker.setAlpha(alpha);
            };
        } );
    }
    @Keep
    public static void setMarkerDraggable(Activity activity, final Marker marker, final boolean draggable)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                marker.setDraggable(draggable);
            };
        } );
    }
}

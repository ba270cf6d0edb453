// Stands in for the Google Maps Android API, which no registry here serves.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** A marker holds the last value set for each property; it draws nothing. */
public final class Marker {
    private final Collection<Marker> map;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(0.0F);
    private float anchorU = 0.5F, anchorV = 1.0F;
    private float infoWindowAnchorU = 0.5F, infoWindowAnchorV = 0.0F;
    private float rotation;
    private float zIndex;
    private float alpha = 1.0F;
    private boolean flat;
    private boolean draggable;
    private boolean visible = true;
    private boolean infoWindowShown;

    /** Puts a new marker on map, the collection of the markers that a map holds. */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        map.add(this);
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; }
    public void setInfoWindowAnchor(float u, float v) { infoWindowAnchorU = u; infoWindowAnchorV = v; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public boolean isFlat() { return flat; }
    public void setFlat(boolean flat) { this.flat = flat; }
    public boolean isDraggable() { return draggable; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    /**
     * Only sets the flag isInfoWindowShown reads, while the library draws the window and closes
     * any other open one.
     */
    public void showInfoWindow() { infoWindowShown = true; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    /** Takes the marker off its map. */
    public void remove() {
        // Only drops it from the collection MapView scans for taps, whereas the library also
        // erases it.
        map.remove(this);
    }
}
